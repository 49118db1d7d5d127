/*
 * Shows the browser's settings screen: onCreate builds the list from SettingManager's settingList
 * through SettingAdapter and routes taps to ItemClickListener, which calls back into applySetting,
 * toggleCheckBoxValue, syncPrivacyFlags and the dialog fields here. The static clickEnabled flag
 * is the shared gate: taps that open a dialog or another screen clear it, and enableClicks
 * restores it from onResume and from the reset dialog's dismiss listener. onDestroy dismisses the
 * dialogs held here, then asks SettingManager to dismiss its own and report settings. The back key
 * and the back button both finish the screen.
 */
package com.belrerio.android.browser.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

public final class SettingActivity extends BrowserBaseActivity {
	private final String tag = "SettingActivity";
	SettingManager settingsManager;
	SettingAdapter settingAdapter;
	private AlertDialog alertDialog;
	Dialog resetDialog;
	public ProgressDialog progressDialog9;
	private boolean progressShowing = false;
	// true while clicks on the setting list are accepted
	static boolean clickEnabled = true;
	private ProgressDialog clearProgressDialog;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Build.VERSION.SDK is a string, so it is parsed here. Above API 11 the font scale is
		// stored as text in AppState.fontScale, e.g. 1.15f is stored as "1.15".
		if (Integer.parseInt(android.os.Build.VERSION.SDK) > 11) {
			AppState.fontScale = String.valueOf(newConfig.fontScale);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// ItemClickListener's toast and SettingAdapter's resource lookup read this activity
		// through AppState.currentActivity.
		AppState.currentActivity = this;

		BrowserUtils.setPersistentFlag(this);

		final RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		backLayout.setOnTouchListener(menuButtonTouchListener);
		backLayout.setOnClickListener(backClickListener);
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());

		// The clear-data progress dialog spins without a progress value and cannot be cancelled by
		// the user; onKeyDown dismisses it when progressShowing is set.
		clearProgressDialog = new ProgressDialog(this);
		DialogUtils.configureProgressDialog(clearProgressDialog);
		clearProgressDialog.setMessage(getString(R.string.setting_clear));
		clearProgressDialog.setIndeterminate(true);
		clearProgressDialog.setCancelable(false);

		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getString(R.string.setting_title));

		settingsManager = SettingManager.getInstance(this);
		float density = getResources().getDisplayMetrics().density;

		ListView list = (ListView) findViewById(R.id.setting_list);
		// SettingAdapter removes some rows from settingsManager.settingList itself, so
		// ItemClickListener sees the filtered list too.
		settingAdapter = new SettingAdapter(this, settingsManager.settingList);
		list.setAdapter(settingAdapter);
		list.setOnItemClickListener(itemClickListener);

		settingsManager.saveSettingParams();
	}

	/**
	 * Field initializers run when the activity object is built, before onCreate, so these
	 * listeners already exist when onCreate attaches them.
	 */
	private View.OnClickListener backClickListener = new FinishClickListener(
			this);

	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);

	/**
	 * Flips the row's box and saves the new state under param; some ids also mirror it elsewhere.
	 * Example: param 45 on an unchecked row gives "true", which is written to the
	 * "open_push_notice" preference, shows a toast and is saved under 45; turning it off writes
	 * "false" with no toast.
	 */
	void applySetting(int param, View view) {
		String result = toggleCheckBoxValue(view);
		if (param == 65)
			AppState.isApkScanEnabled = Boolean.parseBoolean(result);
		if (param == 15)
			AppState.isZoomControlsEnabled = Boolean.parseBoolean(result);
		if (param == 45) {
			ConfigPrefs.getInstance().setString(
					"open_push_notice", result);
			String isOpenSweetRemind = result;
			if ("true".equals(isOpenSweetRemind)) {
				Toast.makeText(this, getString(R.string.open_push_toast),
						Toast.LENGTH_LONG).show();
			}
		}
		if (param == 46) {
			ConfigPrefs.getInstance().setString(
					"open_sweet_remind", result);
			String isOpenSweetRemind = result;
			if ("true".equals(isOpenSweetRemind)) {
				Toast.makeText(this, getString(R.string.open_push_toast),
						Toast.LENGTH_LONG).show();
			}
		}
		settingsManager.saveSettingValue(param, result);
	}

	// flips the row's check box and returns the new state
	static String toggleCheckBoxValue(View view) {
		// The row view must be a LinearLayout holding a CheckBox with id setting_value, otherwise
		// the cast or the null lookup throws.
		CheckBox box_value = (CheckBox) ((LinearLayout) view).findViewById(R.id.setting_value);
		boolean checked = box_value.isChecked() ? false : true;
		box_value.setChecked(checked);
		return String.valueOf(checked);
	}

	public static void enableClicks() {
		clickEnabled = true;

	}

	@Override
	protected void onResume() {
		// Taps are re-enabled on every resume, so a gate left closed by a launched screen or a
		// dialog does not lock the list on return.
		enableClicks();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each held dialog is dismissed before the window goes away; SettingManager then closes
		// its own dialogs and reportSettings(false) runs before the superclass teardown.
		DialogUtils.dismissAlertDialog(alertDialog);
		DialogUtils.dismissDialog(resetDialog);
		DialogUtils.dismissProgressDialog(progressDialog9);
		settingsManager.dismissAllDialogs();
		settingsManager.reportSettings(false);
		super.onDestroy();
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		// back key, first press only
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
			// A showing clear-data dialog is dismissed first; the screen closes either way.
			if (progressShowing) {
				clearProgressDialog.dismiss();
				progressShowing = false;
				clearProgressDialog.setCancelable(false);
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	static void syncPrivacyFlags() {
		BrowserActionManager.getInstance();
		// With links opening in a new window (setting 14) or bookmark mode set, pageIndex becomes 1
		// and bookmark mode is cleared.
		// Otherwise pageIndex is 0.
		if (BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode) {
			AppState.pageIndex = 1;
			AppState.isBookmarkMode = false;
		} else {
			AppState.pageIndex = 0;
		}
	}

	private DialogInterface.OnDismissListener dismissListener = new ResetFlagDismissListener(
			this);

	/**
	 * Package-visible so ItemClickListener can attach this and resetDismissListener to the reset
	 * dialog it builds.
	 */
	DialogInterface.OnClickListener resetClickListener = new ResetConfirmClickListener(
			this);

	DialogInterface.OnDismissListener resetDismissListener = new ResetFlagOnDismissListener(
			this);

}
