/*
 * Dispatches taps on the settings list by the numeric id parsed from the tapped row's settingName.
 * The id passes through six switch statements whose case values never overlap, so each id acts in
 * at most one of them and an unknown id does nothing. Taps that open a dialog or another screen
 * first clear SettingActivity.clickEnabled, which blocks further taps until
 * SettingActivity.enableClicks runs again, for example from onResume or from the reset dialog's
 * dismiss listener. Most check box rows go through SettingActivity.applySetting, which flips the
 * row's box and saves the new value through the activity's SettingManager.
 */
package com.belrerio.android.browser.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.manager.websettings.WebSettingsManager;
import com.belrerio.android.browser.module.SettingDetail;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    ItemClickListener(final SettingActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // While clickEnabled is false every tap is dropped, so a second tap cannot start another
        // dialog while one is open.
        if (SettingActivity.clickEnabled) {
            // Looks the row up in settingsManager.settingList, the same list SettingAdapter
            // displays and filters in place, so position matches the visible row.
            int param = BrowserUtils.parseIntOrDefault(((SettingDetail)
                    activity.settingsManager.settingList.get(position)).settingName);
            switch (param) {
                case 11:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showImageQualityDialog(view);
                    break;
                case 12:
                case 14:
                case 17:
                case 24:
                case 32:
                case 321:
                    // These ids are plain check boxes: applySetting flips the box and saves "true"
                    // or "false" under the same id.
                    activity.applySetting(param, view);
                    break;
                case 15:
                    // applySetting also copies the new state into AppState.isZoomControlsEnabled;
                    // web settings are refreshed only when a main WebView exists.
                    activity.applySetting(param, view);
                    if (AppState.mainWebView != null) {
                        WebSettingsManager.getInstance().refresh();
                    }
                    break;
                case 20:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showUserAgentDialog(view, position,
                            false, false);
                    break;
                case 16:
                    // The file manager opens and this screen closes only when external storage is
                    // mounted; otherwise a short toast is shown and clickEnabled stays true.
                    if (FileStorage.isExternalStorageMounted()) {
                        SettingActivity.clickEnabled = false;
                        Intent downloadIntent = new Intent();
                        downloadIntent.setClass(activity, FileManagerActivity.class);
                        activity.startActivity(downloadIntent);
                        AppState.isPluginEnabled = true;
                        activity.finish();
                    } else {
                        // The toast uses AppState.currentActivity, which SettingActivity.onCreate
                        // sets to itself.
                        Toast.makeText(
                                AppState.currentActivity,
                                AppState.currentActivity
                                        .getString(R.string.sd_Unavailable),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            switch (param) {
                case 9:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showFontSizeDialog(view, position);
                    break;
                case 13:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showSensitivityDialog(view);
                    break;
                case 31:
                    activity.applySetting(param, view);
                    break;
                case 33:
                    // The box is toggled first. If it was turned on and ensureTPlayerInstalled
                    // returns false, the box is unchecked again and nothing is saved. Any other
                    // outcome saves the box's current state and copies it to
                    // AppState.isTPlayerDefault.
                    if (Boolean.parseBoolean(SettingActivity.toggleCheckBoxValue(view))
                            && !activity.settingsManager.ensureTPlayerInstalled()) {
                        CheckBox tplayerCheckBox = (CheckBox)((LinearLayout)view).findViewById(R.id.setting_value);
                        tplayerCheckBox.setChecked(false);
                    } else {
                        CheckBox tplayerCheckBox = (CheckBox)((LinearLayout)view).findViewById(R.id.setting_value);
                        boolean result = tplayerCheckBox.isChecked();
                        activity.settingsManager.saveSettingValue(param, String.valueOf(result));
                        AppState.isTPlayerDefault = result;
                    }
                    break;
                case 36:
                    // A dialog is shown instead of toggling only when the Flash flag is off and
                    // the plugin is missing. In every other case the box is flipped by hand,
                    // mirrored into AppState.isFlashPluginEnabled and saved under 36; for example
                    // flag false, plugin installed and box unchecked gives result true.
                    if (!AppState.isFlashPluginEnabled && !activity.settingsManager.isFlashPluginInstalled()) {
                        activity.settingsManager.showFlashPluginDialog();
                    } else {
                        CheckBox flashCheckBox = (CheckBox)((LinearLayout)view).findViewById(R.id.setting_value);
                        boolean result = !flashCheckBox.isChecked();
                        flashCheckBox.setChecked(result);
                        AppState.isFlashPluginEnabled = result;
                        activity.settingsManager.saveSettingValue(36, String.valueOf(result));
                    }
                    break;
                case 38: {
                    // toggleCheckBoxValue flips the row's box; when that box is
                    // manager.defaultBrowserCheckBox, CheckChangeListener unchecks it again at
                    // once, yet the returned "true" still leads to showShareMenu. Turning it off
                    // calls setDefaultBrowser(false).
                    boolean result = Boolean.parseBoolean(SettingActivity.toggleCheckBoxValue(view));
                    if (!result) {
                        activity.settingsManager.setDefaultBrowser(result);
                    } else {
                        activity.settingsManager.showShareMenu();
                    }
                    break;
                }
                case 41:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showPaginationDialog(view);
                    break;
                case 42:
                    SettingActivity.clickEnabled = false;
                    activity.settingsManager.showStatusBarDialog(view);
                    break;
                default:
                    break;
            }
            switch (param) {
                case 64:
                    // Clear data goes through a dialog, but unlike the other dialog rows
                    // clickEnabled is left unchanged here.
                    activity.settingsManager.showClearDataDialog(activity);
                    break;
                case 65:
                case 66:
                    activity.applySetting(param, view);
                    break;
                case 67:
                    // The seamless flag is flipped here; applySetting saves the check box result.
                    AppState.isNoTraceMode = !AppState.isNoTraceMode;
                    WebSettingsManager.getInstance().refresh();
                    activity.applySetting(param, view);
                    break;
                default:
                    break;
            }
            switch (param) {
                case 45:
                    activity.applySetting(param, view);
                    break;
                case 46:
                    activity.applySetting(param, view);
                    break;
                default:
                    break;
            }
            switch (param) {
                case 70:
                    // pageIndex, bookmark mode and isMenuOpen are all settled before openUrl runs.
                    SettingActivity.syncPrivacyFlags();
                    AppState.isMenuOpen = false;
                    // Rows 70 and 72 open the cloud-crossing pages (phone / PC) in the browser,
                    // then close the screen.
                    activity.openUrl(2, ConfigManager.getInstance().cloudHomepagePhoneUrl);
                    activity.finish();
                    break;
                case 72:
                    SettingActivity.syncPrivacyFlags();
                    AppState.isMenuOpen = false;
                    activity.openUrl(2, ConfigManager.getInstance().cloudHomepagePcUrl);
                    activity.finish();
                    break;
                default:
                    break;
            }
            switch (param) {
                case 80:
                    SettingActivity.clickEnabled = false;
                    // The dialog is kept in activity.resetDialog so onDestroy can dismiss it;
                    // confirming goes to ResetConfirmClickListener and any dismissal re-enables
                    // clicks through ResetFlagOnDismissListener.
                    activity.resetDialog = BrowserUtils.createTitleMessageDialog(
                            R.string.setting_reset,
                            R.string.alert_reset,
                            activity.resetClickListener);
                    activity.resetDialog.setOnDismissListener(activity.resetDismissListener);
                    DialogUtils.configureDialog(activity.resetDialog);
                    activity.resetDialog.show();
                    break;
                default:
                    break;
            }
        }
    }
}
