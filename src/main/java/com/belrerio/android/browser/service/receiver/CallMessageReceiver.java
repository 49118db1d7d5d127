package com.belrerio.android.browser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.manager.WebViewLifecycle;
import com.belrerio.android.browser.ui.download.DownloadAdapter;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * This class is used to receive the call or message msg. While a call or message
 * come, the webview should be paused and the download audio player should be
 * paused too. After being finished, the muplayer should be resumed.
 * 
 */
public class CallMessageReceiver extends BroadcastReceiver {

	/** Set when a call paused the player, so that the end of the call resumes only that playback. */
	private static boolean pausedByCall = false;

	private static void pausePlayer() {
		if (DownloadAdapter.mediaPlayer.isPlaying()) {
			DownloadAdapter.mediaPlayer.pause();
			pausedByCall = true;
		}
	}

	public static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// Only phone-state changes are in this filter. ACTION_NEW_OUTGOING_CALL is handled in
		// onReceive when it is delivered.
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An outgoing call pauses playback and web views at once, without reading the call state.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			pausePlayer();
			WebViewLifecycle.getInstance().pauseWebViews();
		} else {
			// 获得电话管理器
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The current state is read from TelephonyManager, not from the intent extras.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
				// When idle, playback resumes only if the call paused it.
				if (pausedByCall && !DownloadAdapter.mediaPlayer.isPlaying()) {
					DownloadAdapter.mediaPlayer.start();
				}
				pausedByCall = false;
				BrowserUtils.logD();
				WebViewLifecycle.getInstance().resumeWebViews();
				break;
			// Ringing and off-hook both pause playback and the web views, the same as an outgoing
			// call.
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				BrowserUtils.logD();
				pausePlayer();
				WebViewLifecycle.getInstance().pauseWebViews();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
				pausePlayer();
				BrowserUtils.logD();
				WebViewLifecycle.getInstance().pauseWebViews();
				break;
			}
		}

	}
}
