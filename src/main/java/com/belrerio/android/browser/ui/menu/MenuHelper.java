/*
 * Static helpers for the browser's menu actions. Each one toggles a flag in AppState, most also
 * persist it through SettingManager or SharedPreferences, and most show a toast. The internet-mode
 * dialog is built from menuLayout, which initView inflates and caches per activity, so initView
 * must run for the current activity before handleMenuItem(0). That dialog is kept in the static
 * dialog field. DismissDialogListener2 and ModeCheckedListener close it from there, and
 * ModeCheckedListener then calls switchMode. Many helpers act on AppState.currentActivity rather
 * than on a passed activity, so that field must be set.
 */
package com.belrerio.android.browser.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.websettings.WebSettingsManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

public final class MenuHelper {
	
	/**
	 * Set by initView from the cached layout; handleMenuItem checks one of them to show the active
	 * mode.
	 */
	static	RadioButton netRadio;
    static	RadioButton provinceRadio;
	private static ImageView netImage;
	private static ImageView provinceImage;
	/**
	 * Holds the last dialog built by handleMenuItem(0); both listeners dismiss whatever this field
	 * holds.
	 */
	public static Dialog dialog;
	/**
	 * Null until initView runs, and replaced when it belongs to a different activity than
	 * AppState.currentActivity.
	 */
	public static RelativeLayout menuLayout = null;
	/**
	 * One instance of each listener serves every showing of the mode dialog.
	 */
	static  View.OnClickListener clickListener = new DismissDialogListener2();
	static  RadioGroup.OnCheckedChangeListener checkListener = new ModeCheckedListener();
	
	public static void initView()
	{
		// Re-inflates only on first use, or when the cached layout's context is no longer the
		// current activity.
		if(menuLayout == null || menuLayout.getContext() != AppState.currentActivity)
		{
			LayoutInflater inflater = (LayoutInflater) AppState.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuLayout = (RelativeLayout) inflater.inflate(R.layout.netmodel_browser, null);
			
		    provinceRadio = (RadioButton) menuLayout.findViewById(R.id.RadioButton_sheng);
		    netRadio = (RadioButton) menuLayout.findViewById(R.id.RadioButton_net);
		    
		    provinceImage = (ImageView)menuLayout.findViewById(R.id.model_sheng_img);
		    provinceImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.browser_title_model_province));
		    
		    netImage = (ImageView)menuLayout.findViewById(R.id.model_net_img);
		    netImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.browser_title_model_net));
		}
	}
	
	
    
	/**
	 * Any position other than 0 or 4 does nothing.
	 */
	public static void handleMenuItem(int position,Activity activity) {
		
		switch (position) {

		case 0: {
			// Internet mode selection dialog.
			if (activity instanceof BrowserActivity) {
				// A view may have only one parent, and adding one that already has a parent throws
				// IllegalStateException. So the layout is detached from the previous dialog's
				// container, and removeAllViews also clears any siblings there.
				if(menuLayout.getParent() != null)
				{
					((ViewGroup)menuLayout.getParent()).removeAllViews();
				}
				// Relies on initView having run for this activity; otherwise menuLayout and the
				// radio fields are null or belong to another activity.
				dialog = BrowserUtils.createLevelDialog(activity.getString(R.string.inte_model), menuLayout, null, 1);
				dialog.show();
				RadioGroup radioGroup = (RadioGroup) menuLayout.findViewById(R.id.radiogroup);
				// On the first showing the group has no change listener yet, so this check does
				// not trigger switchMode.
				if (AppState.isDataSaverMode){//省网模式
					provinceRadio.setChecked(true);
				} else {
					netRadio.setChecked(true);
				}
				// Clicking either radio closes the dialog. A change in the checked radio also runs
				// checkListener, which flips the mode.
				provinceRadio.setOnClickListener(clickListener);
				netRadio.setOnClickListener(clickListener);
				radioGroup.setOnCheckedChangeListener(checkListener);
			}
			break;
		}
		
	    case 4:{
	    	    // Smart read-ahead toggle.
	    	    SettingManager.getInstance(activity);
	    	    String isSmartReadAheadOpen = SettingManager.getSettingValue(12);
				// parseBoolean gives true only for "true" in any letter case, so null, empty or
				// other values read as off and the branch below turns the feature on. Example: a
				// stored "TRUE" reads as on and is saved back as "false".
				boolean isSmartOpen = Boolean.parseBoolean(isSmartReadAheadOpen);
				
				BrowserUtils.noOp();
				if(isSmartOpen){
					SettingManager.getInstance(activity).saveSettingValue(12, "false");
					AppState.isSmartPrereadEnabled = false;
					Toast.makeText(activity, R.string.cloud_prepare_read_off, Toast.LENGTH_LONG).show();
				}else{
					SettingManager.getInstance(activity).saveSettingValue(12, "true");
					AppState.isSmartPrereadEnabled = true;
					Toast.makeText(activity, R.string.cloud_prepare_read_on, Toast.LENGTH_LONG).show();
				}
	    	
	    	    break;
	    }
		
		}

		
	}

	

	/**
	 * Flips AppState.isNoImageMode and stores index 1 when clearing it or 0 when setting it under
	 * item 11, then reports the settings.
	 */
	public static void togglePictureShow(Activity activity) {
		SettingManager.getInstance(activity).loadItemsFor(11);
		if (AppState.isNoImageMode) {
			AppState.isNoImageMode = false;
			SettingManager.getInstance(activity).saveIndexSetting(1, 11);
			String info = activity.getString(R.string.start_the_picture_show);
			Toast.makeText(activity, info, Toast.LENGTH_LONG).show();

		} else {
			AppState.isNoImageMode = true;
			SettingManager.getInstance(activity).saveIndexSetting(0, 11);
			String info = activity.getString(R.string.close_picture_shows);
			Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
		}
		// Runs after both branches.
		SettingManager.getInstance(activity).reportSettings(true);
	}

	/**
	 * To switch the mode of simple or traditional type of browser.
	 * 
	 * @param string
	 * 
	 */
	public static void switchMode(Activity activity, String string) {
		// Outside incognito mode the "flag" preference is written and a toast is shown. In
		// incognito neither happens, but isDataSaverMode still flips.
		SharedPreferences model = activity.getSharedPreferences("model", Activity.MODE_PRIVATE);

		/** Display the title for Toast*/
		String mode = null;
		
		// The flag value is chosen from isDataSaverMode before that field flips below. Example:
		// with isDataSaverMode true, "suofang" is stored, the toast names internet_mode, and the
		// field ends up false.
		if (!AppState.isIncognito) {// 非无痕模式
			if (AppState.isDataSaverMode) { // 省网模式 -切换网络模式
				model.edit().putString("flag", "suofang").commit();
				mode = activity.getString(R.string.internet_mode);
			} else { // 网络模式 -切换 省网模式
				model.edit().putString("flag", "shiying").commit();
				mode = activity.getString(R.string.simple_mode);
			}
		}

		// Toggle the internet mode flag.
		AppState.isDataSaverMode = !AppState.isDataSaverMode;

		// Only "BrowserView" reloads the page, and the cast then requires a BrowserActivity;
		// "HomeView" or any other string skips the reload. A null string throws here.
		if (string.equals("BrowserView")) {
			// Reload the current WebView page.
			((BrowserActivity) activity).browserPage.pageController.reloadPage();
		}

		/** Display the Toast message */
		if(!AppState.isIncognito) {
			// mode was set above under the same incognito check, so it is not null here.
			Toast.makeText(activity, mode, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resolves colorID to a colour value through the context's resources, then applies it.
	 */
	public static void setTextColorRes(Context context, TextView textView, int colorID) {
		final Resources resources = context.getResources();
		final int color = resources.getColor(colorID);
		textView.setTextColor(color);
	}

	public static void startActivityWith(Bundle extras, Activity activity, Class desiredActivity) {
		Intent intent = new Intent(activity, desiredActivity);
		// With null extras, the activity starts without any extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void setGridIcon(View item, int iconRes) {
		ImageView icon = (ImageView) item.findViewById(R.id.menu_grid_icon);
		// Loads the icon through BrowserUtils.loadThemeDrawable rather than from a MenuItem.
		icon.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(iconRes));
	}

	/**
	 * The service class depends on isCloudPlusEnabled. isCloudServiceRunning ends up true only when
	 * startService returns a component name; it is false on null or on SecurityException.
	 */
	public static void startC2dmService(String c2dmUsername) {
		ComponentName name = null;
		try {
			Intent intent = null;
			if(AppState.isCloudPlusEnabled){
				intent = new Intent(AppState.currentActivity, CloudPlusService.class);
			}else{
				intent = new Intent(AppState.currentActivity, TiantianCloudService.class);
			}
			// Whichever service is chosen receives the username under the "LOGIN_USERNAME" extra.
			intent.putExtra("LOGIN_USERNAME", c2dmUsername);
			name = AppState.currentActivity.startService(intent);
			if(name != null && !"".equals(name)) {
				AppState.isCloudServiceRunning = true;
				String info = "Start the C2DM client service [" + name.toString() + "] successfully.";
				BrowserUtils.noOp();
			} else {
				AppState.isCloudServiceRunning = false;
				BrowserUtils.noOp();
			}
		} catch (SecurityException e) {
			AppState.isCloudServiceRunning = false;
			BrowserUtils.noOp();
		}
		
	}

	public static void showUserAgent() {
		SettingManager.getInstance(AppState.currentActivity);
		// User agent setting.
		String uaString = SettingManager.getSetting(20).settingValueDisplay;
		// The display value of setting 20 must not be null. "0" is replaced by the first
		// setting_ua_item entry, so the toast shows a name.
		if ("0".equals(uaString.toLowerCase())) {
			final String[] uaValues = AppState.currentActivity.getResources().getStringArray(R.array.setting_ua_item);
			uaString = uaValues[0];
		}
		final String modeString = AppState.currentActivity.getString(R.string.current_ua);
		Toast.makeText(AppState.currentActivity, modeString + uaString, Toast.LENGTH_LONG).show();
	}

	public static void toggleFlash(Activity activity) {
		SettingManager manager = SettingManager.getInstance(activity);
		if (AppState.isFlashPluginEnabled) {
			AppState.isFlashPluginEnabled = false;
			String info = activity.getString(R.string.flash_close);
			Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
		} else {
			// 需要提示安装flash插件.如果安装了就会开启flash支持
			boolean isPluginInstalled = manager.isFlashPluginInstalled();
			// Enabling requires the plugin to be installed; if it is not, the flag stays false and
			// SettingManager's install dialog is shown instead.
			if (isPluginInstalled) {
				AppState.isFlashPluginEnabled = true;
				String info = activity.getString(R.string.flash_open);
				Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
			}else{
				manager.showFlashPluginDialog();
			}
		}
	
	}

	/**
	 * The checks run in order, so the earlier match wins. "iPhone" hits the ipad test before the
	 * "ie" test, and "MSIE 9" matches only "ie". "android" must be the whole value, so "Android 4"
	 * falls through to the other icon.
	 */
	public static int getUserAgentIconRes() {
		int uaIcon = R.drawable.menu_icon_mode_shiying;
		SettingManager.getInstance(AppState.currentActivity);
		final String uaString = SettingManager.getSetting(20).settingValueDisplay;
		if ("0".equals(uaString.toLowerCase())) {
			uaIcon = R.drawable.menu_icon_mode_shiying;
		} else if ("android".equals(uaString.toLowerCase())) {
			uaIcon = R.drawable.menu_icon_mode_android;
		} else if(uaString.toLowerCase().contains("ipad") || uaString.toLowerCase().contains("iphone")) {
			uaIcon = R.drawable.menu_icon_mode_ipad;
		} else if(uaString.toLowerCase().contains("ie")) {
			uaIcon = R.drawable.menu_icon_mode_ie;
		} else {
			uaIcon = R.drawable.menu_icon_mode_other;
		}
		return uaIcon;
	}

	
	public static void toggleSeamless(Activity activity) {
		
		SettingManager.getInstance(activity);
		String value = SettingManager.getSettingValue(67);
		
		// Only the exact string "true" counts as on; null, empty or any other value switches
		// setting 67 to "true".
		if(value != null && !"".equals(value) && value.equals("true")){
			SettingManager.getInstance(activity).saveSettingValue(67, "false");
			AppState.isNoTraceMode = false;
			// Both branches call refresh only after isNoTraceMode has been updated.
			WebSettingsManager.getInstance().refresh();
			String info = activity.getString(R.string.seamless_close);
			Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
		}else{
			SettingManager.getInstance(activity).saveSettingValue(67, "true");
			AppState.isNoTraceMode = true;
			WebSettingsManager.getInstance().refresh();
			String info = activity.getString(R.string.seamless_open);;
			Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Flips AppState.isNightModeEnabled without saving it or showing a toast.
	 */
	public static void toggleAdFlag() {
		
		if(AppState.isNightModeEnabled){
			AppState.isNightModeEnabled = false;
		}else{
			AppState.isNightModeEnabled = true;
		}
		
	}

	public static void toggleMenuOption(Activity activity){
		if(AppState.isFastPageBarEnabled){
			// The page's fast-page buttons change only while the browser is showing, but the flag
			// always flips.
			if(activity instanceof BrowserActivity && ((BrowserActivity) activity).isBrowserShowing()) {
				((BrowserActivity) activity).browserPage.setSeamlessMode(false);
			}
			// Only the AppState flag changes here; nothing is written to settings.
			AppState.isFastPageBarEnabled = false;
		}else{
			if(activity instanceof BrowserActivity && ((BrowserActivity) activity).isBrowserShowing()) {
				((BrowserActivity) activity).browserPage.setSeamlessMode(true);
			}
			AppState.isFastPageBarEnabled = true;
		}
	}

	public static void showCloseCloudDialog() {
		Resources rs = AppState.currentActivity.getResources();
		// Only the positive button runs StopCloudListener; the negative button has a null
		// listener, so it just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(AppState.currentActivity)
				.setTitle(rs.getString(R.string.close_cloud_across_title))
				.setMessage(rs.getString(R.string.close_cloud_across_tip))
				.setPositiveButton(R.string.ok, new StopCloudListener())
				.setNegativeButton(R.string.cancel, null).create();
		// The dialog is configured before show is called.
		DialogUtils.configureAlertDialog(dialog);
		dialog.show();
	}
}
