/*
 * Turns download events into recoverHandler messages. Error code 5 becomes 10, the first progress
 * report becomes 11, and the last becomes 9, which starts the import. The other callbacks do
 * nothing, and changeFileName returns null.
 */
package com.belrerio.android.browser.ui.userscenter;

import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.util.BrowserUtils;

final class RecoverSyncCallback implements DownloadCallback {
	final RecoverToLocalActivity activity;

	RecoverSyncCallback(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public final void onReceiveMessage(int arg1, Object arg2) {
	}

	@Override
	public final void onReceiveMessage(int arg2) {
		if (arg2 == 5) {
			BrowserUtils.noOp();
			activity.recoverHandler.sendEmptyMessage(10);
		}
	}

	@Override
	public final void onProgressChanged(long downloaded, long total,boolean finished,boolean started) {
		// HttpTask's first report of a download sets started (11, no error: the progress dialog
		// already shows); its last sets finished (9).
		if(started){
			BrowserUtils.noOp();
			// RecoverHandler has no case for 11, so this message falls to its default branch.
			activity.recoverHandler.sendEmptyMessage(11);
		}
		if(finished){
			BrowserUtils.noOp();
			// obtainMessage(what, obj) boxes false as msg.obj, which case 9 ignores; a report with
			// both flags set sends 11 and then 9.
			activity.recoverHandler.sendMessage(activity.recoverHandler.obtainMessage(9, false));
		}

	}

	@Override
	public final void cancelCallback() {
		BrowserUtils.noOp();
	}

	@Override
	public final void pauseCallback() {
	}
	
	@Override
	public final String changeFileName(String fileunm) {
		BrowserUtils.noOp();
		return null;		
	}

}
