/*
 * Base activity whose lifecycle methods read and apply shared state kept in AppState and
 * SettingManager. onCreate loads a config map and the screen metrics. onStart applies brightness,
 * orientation and theme and sends a pending passive report, onResume records the activity as
 * current, and onStop sets that report flag when another package comes to the front. Helpers open
 * URLs in BrowserActivity, show custom toasts and skin bars, while static touch listeners and a
 * dialog listener are shared with views and dialogs. Subclasses hook in through the empty
 * onThemeRefresh, onLayoutRefresh and onValueChanged methods.
 */
package com.belrerio.android.browser.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.SettingDetail;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.cloudrun.DefaultBrowserGuide;
import com.belrerio.android.browser.ui.cloudrun.SyncCloudDialog;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserBaseActivity extends Activity {
	
	/**
	 * Set by openUrlInBrowser to the last URL it was given, even when selectId matches no case;
	 * null until then.
	 */
	public static String lastUrl = null;
	
	/**
	 * Replaced on every onCreate with the map FileStorage loads; onCreate reads its
	 * "exceptiontagflag" entry.
	 */
	public static Map configMap = new HashMap();

	/**
	 * Each listener below is one shared instance; the listener classes keep no fields, so one
	 * object can serve any number of views.
	 */
	public static View.OnTouchListener searchDeleteTouchListener = new SearchDeleteTouchListener();//输入框清空图标
	public static View.OnTouchListener menuButtonTouchListener = new MenuButtonTouchListener();//菜单触摸器
	public static View.OnTouchListener menuIconTouchListener = new MenuIconTouchListener();//菜单触摸器
	public static View.OnTouchListener noImagePressTouchListener = new NoImagePressTouchListener();
	public static View.OnTouchListener buttonTouchListener = new ButtonTouchListener();
	
	/**
	 * Skips a null AppState.mainWebView and swallows any exception from setting its background, so
	 * the brightness code that calls this never fails here.
	 */
	private static void setTopBarColor(int color) {
		try {
			if (AppState.mainWebView != null) {
				AppState.mainWebView.setBackgroundColor(color);
			}
		} catch (Exception e) {
			BrowserUtils.noOp();
		}
	}
	 
	/**
	 * The view must contain both image ids, otherwise findViewById returns null and setImageBitmap
	 * throws a NullPointerException.
	 */
	public static void applyBottomBarSkin(View view) {
		view.setBackgroundDrawable(BrowserUtils.loadDrawable(
				R.drawable.bottom_background, false));
		((ImageView) view.findViewById(R.id.home_sub_bottom_clear_img)).setImageBitmap(BrowserUtils
				.loadBitmap(R.drawable.bottombar_clear));
		((ImageView) view.findViewById(R.id.home_sub_bottom_return_img)).setImageBitmap(BrowserUtils
				.loadBitmap(R.drawable.bottombar_return));
	}

	/**
	 * Passing the "none" source skips the page-view count.
	 */
	public final void openUrl(int selectId, String url) {
		openUrlInBrowser("none", selectId, url);
	}
	
	/**
	 * Equal width and height pass the <= test, so a square screen counts as portrait; uses the
	 * sizes initScreenMetrics last stored.
	 */
	public static boolean isPortrait() {
		return AppState.screenWidth <= AppState.screenHeight ? true : false;
	}

	/**
	 * Null or empty messages show nothing; otherwise the toast uses the customtoast layout with
	 * its default duration.
	 */
	public final void showCustomToast(String msg) {
		if (msg == null || "".equals(msg)) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.customtoast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.customToastMsg);
		tv.setText(msg);
		toast.show();
	}

	/**
	 * Result of the safety scan of a downloaded file: the message in green when safe, red when not.
	 */
	public final void showKillResult(boolean safe, String msg) {
		View layout = getLayoutInflater().inflate(R.layout.customtoast, null);
		TextView tv = (TextView) layout.findViewById(R.id.customToastMsg);
		tv.setText(msg);
		tv.setTextColor(getResources().getColor(safe ? R.color.kill_green : R.color.kill_red));
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Empty hook for subclasses; onStart and onConfigurationChanged both call it.
	 */
	public void onThemeRefresh() {

	}
	
	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	public void onLayoutRefresh() {
		
	}
	
	public static void applyBackButtonSkin(View view) {
		view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
		((ImageView) view.findViewById(R.id.goback_button_backImg)).setImageBitmap(BrowserUtils
				.loadBitmap(R.drawable.bottombar_return));
	}

	/**
	 * Offline mode picks a level in tenths: a positive nightBrightnessLevel of 7 gives 0.7. Zero is
	 * raised to 0.05. A negative value falls back to the stored setting, where zero also becomes
	 * 0.05. Online, -1 returns control to the system brightness.
	 */
	public void applyBrightnessSetting() {
		if (AppState.isNightModeEnabled) {
			if (AppState.nightBrightnessLevel > 0) {
				setScreenBrightness(AppState.nightBrightnessLevel / 10f);
			} else if (AppState.nightBrightnessLevel == 0) {
				setScreenBrightness(0.05f);
			} else {
				SettingManager settingManager = SettingManager.getInstance(this);
				// If SettingManager returns null, no brightness is set on this path, but the top
				// bar colour still changes below.
				if (settingManager != null) {
					// The stored level is read in tenths like nightBrightnessLevel, so a stored 4
					// gives 0.4.
					int brightness = settingManager.getPaginationSize();
					if (brightness == 0) {
						setScreenBrightness(0.05f);
					} else {
						setScreenBrightness(brightness / 10f);
					}
				}
			}
			setTopBarColor(-3355444);
		} else {
			setScreenBrightness(-1);
			setTopBarColor(-1);
		}
	}
	
	/**
	 * A missing or empty setting leaves the orientation untouched; a non-numeric value makes
	 * Integer.valueOf throw NumberFormatException. The parsed value goes through the overridden
	 * setRequestedOrientation, which may still force portrait.
	 */
	public final void applyOrientationSetting() {
		String orientationMode = null;
		// The instance is fetched before the static getSetting call; its return value is not used.
		SettingManager.getInstance(this);
		SettingDetail orientationSet = SettingManager.getSetting(35);
		if (orientationSet != null) {
			orientationMode = orientationSet.settingValue;
			if (!"".equals(orientationMode) && orientationMode != null) {
				int orientation = Integer.valueOf(orientationMode);
				setRequestedOrientation(orientation);
			}
		}
	}

	/**
	 * Called again on each configuration change, so width and height follow the current rotation.
	 * Example: 480x800 at 240 dpi gives a diagonal of sqrt(480² + 800²) / 240 ≈ 933 / 240 ≈ 3.89
	 * inches and screenSize "480*800".
	 */
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppState.screenWidth = dm.widthPixels;
		AppState.screenHeight = dm.heightPixels;
		int maxSize = AppState.screenWidth > AppState.screenHeight ? AppState.screenWidth : AppState.screenHeight;
		// Screens whose longer side is under 480 pixels turn smart search off; nothing here turns
		// it back on.
		if(maxSize < 480) {
			AppState.isSmartSearchEnabled = false;
		}
		AppState.scaleFactor = dm.density;
		AppState.screenDensityDpi = dm.densityDpi;
		AppState.screenDiagonalInches = (Math.sqrt(
				Math.pow(AppState.screenWidth, 2) + Math.pow(AppState.screenHeight, 2)) / AppState.screenDensityDpi);
		// The smaller side always comes first, so the string is the same in either orientation.
		AppState.screenSize = AppState.screenWidth > AppState.screenHeight ? (AppState.screenHeight+"*"+ AppState.screenWidth) : (AppState.screenWidth + "*" + AppState.screenHeight);
	}

	/**
	 * Any source other than "none" is counted through HomeManager first. selectId 1 opens
	 * BrowserActivity and keeps this activity, 2 does the same and then finishes this one, and any
	 * other value starts nothing.
	 */
	public void openUrlInBrowser(String source, int selectId, String url) {
		
		if (!"none".equals(source)) {
			HomeManager homeManager = HomeManager.getHomeManagerObject();
			homeManager.addToPvCount(source, url);
		}
		
		Intent intent = new Intent();
		// Recorded before the switch, so it changes even when no activity is started.
		lastUrl = url;
		switch (selectId) {
		case 1:// 新建tab
			intent.putExtras(createUrlBundle(url));
			intent.setClass(this, BrowserActivity.class);
			startActivity(intent);
			break;
		case 2:// 当前tab
			intent.putExtras(createUrlBundle(url));
			intent.setClass(this, BrowserActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Dismisses and drops the progress dialog that UpdateConnectionClickListener may have shown,
	 * so it does not stay over a paused window.
	 */
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onValueChanged(Integer i) {
		
	}
	
	/**
	 * Asks TabManager to pause all tabs when the system reports low memory.
	 */
	public void onLowMemory() {
		super.onLowMemory();
		TabManager.getInstance().pauseAll();
	}
	
	/**
	 * Values from 0 to 1 set a fixed window brightness; a negative value hands control back to the
	 * system setting.
	 */
	public final void setScreenBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.screenBrightness = brightness; 
		getWindow().setAttributes(lp); 
	}

	 

	/**
	 * BrowserActivity receives the URL through this single-entry bundle.
	 */
	private static Bundle createUrlBundle(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url_value", url);//key  url_value
		return bundle;
	}

	/**
	 * The target class is resolved against the given context, but the launch goes through this
	 * activity. setFlags replaces any other flags with FLAG_ACTIVITY_CLEAR_TOP, so an existing
	 * instance of the target in the task comes forward with the activities above it finished; null
	 * extras are skipped.
	 */
	public void startActivityWithExtras(Context context, Class cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
	}
	
	public void openFileManager() {
		Intent intent = new Intent();
		intent.setClass(this, FileManagerActivity.class);
		// Request code 0 identifies the FileManagerActivity result in onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	public Dialog dialog;
	
	/**
	 * Orientation is reapplied and metrics are reread before onThemeRefresh, so a subclass
	 * refreshing its theme reads the updated AppState sizes; super runs last.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		applyOrientationSetting();
		initScreenMetrics();
		onThemeRefresh();
		super.onConfigurationChanged(newConfig);
	}
	
	protected int[] primaryColors = null;
	protected int[] secondaryColors = null;
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Every orientation request passes through here, including those from
		// applyOrientationSetting. While DefaultBrowserGuide.guideShowing or
		// SyncCloudDialog.syncShowing is true, or while a BrowserActivity reports isMainShowing,
		// portrait is forced and the requested value is dropped.
		if (DefaultBrowserGuide.guideShowing || SyncCloudDialog.syncShowing) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (this instanceof BrowserActivity && ((BrowserActivity)this).isMainShowing()){
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		configMap = FileStorage.loadSystemMap(this);
		
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing entry leaves
		// the crash handler unregistered.
		String exceptionProperite = (String) configMap.get("exceptiontagflag");
		AppState.isCallReceiverRegistered = Boolean.parseBoolean(exceptionProperite);
		
		if (AppState.isCallReceiverRegistered) {
			CrashHandler.getInstance(this);
		}

		// Metrics are read on every creation, so the AppState sizes match this activity's window.
		initScreenMetrics();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the frontmost task is examined; the package of its top activity is compared with
		// this app's own package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(2);
		if (tasksInfo != null && !tasksInfo.isEmpty()) {
			String topActivity = tasksInfo.get(0).topActivity.getPackageName();
			// leaving the app for another package marks a passive report for the next start
			if (!this.getPackageName().equals(topActivity)) {
				AppState.isTipEnabled = true;
			}
		}
	}
	
	@Override
	protected void onStart() {
		applyBrightnessSetting();
		applyOrientationSetting();
		onThemeRefresh();
		HomeManager.cancelNotifycation(getIntent());
		// AppState.isTabsVisible suppresses the window flags for exactly one start and is then
		// cleared.
		if (!AppState.isTabsVisible) {
			BrowserUtils.applyWindowFlags((Activity) this);
		} else {
			AppState.isTabsVisible = false;
		}
		// Consumes the flag set in onStop, so one passive report is sent for each time the app
		// comes back after another package was on top.
		if (AppState.isTipEnabled) {
			AppState.isTipEnabled = false;
			DeviceInfoManager manager = new DeviceInfoManager();
			manager.reportPassive();
		}
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// NoImagePressTouchListener reads this field to decide whether to tint a pressed view.
		AppState.currentActivity = this;
		super.onResume();
		// While isExitRequested stays true, every activity that resumes finishes itself.
		if (AppState.isExitRequested) {
			finish();
		}
	}

	/**
	 * Shown by UpdateConnectionClickListener, then dismissed and cleared in onPause.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Works like showKillResult but uses the newtoast layout, with a success or fail icon set as
	 * the image's background next to the message.
	 */
	public final void showScanResultToast(boolean scanResult, String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.newtoast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		
		TextView tv = (TextView) layout.findViewById(R.id.newToastMsg);
		ImageView icon = (ImageView) layout.findViewById(R.id.killvirusIcon);
		if (scanResult) {
			icon.setBackgroundResource(R.drawable.download_toast_scan_success_prompt);
		} else {
			icon.setBackgroundResource(R.drawable.download_toast_scan_fail_prompt);
		}
		
		tv.setText(message);
		toast.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 84 is consumed here and never reaches the default handling; all other keys go
		// to super.
		if (keyCode == 84) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Built once for each activity instance and holding this activity, so the progress dialog it
	 * shows is stored back on this object.
	 */
	public DialogInterface.OnClickListener dialogClickListener = new UpdateConnectionClickListener(this);
	
}
