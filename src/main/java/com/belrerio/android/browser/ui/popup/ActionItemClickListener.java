/*
 * Group 0 taps go to MenuActions.handleMenuItem, group 1 taps run a settings action chosen by
 * position, and group 2 taps go to the UpdateMenuController along with the tapped cell. Positions
 * without a case do nothing beyond closing the menu.
 */
package com.belrerio.android.browser.ui.popup;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.cloudrun.FontSizeDialog;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.setting.SettingActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

/**
 * Runs the action for a tapped item in whichever group AppState.browserMenuTabIndex currently names.
 */
final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final BrowserMenuDialog browserMenuDialog;

    ActionItemClickListener(final BrowserMenuDialog browserMenuDialog) {
        this.browserMenuDialog = browserMenuDialog;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        // Dismissed before dispatch, so every tap closes the menu, even one whose group or
        // position has no case below.
        DialogUtils.dismissDialog(browserMenuDialog.dialog);
        // The group comes from the global index, not from which grid fired; TabSelectListener
        // keeps that index in step with the visible page.
        browserMenuDialog.currentTab = AppState.browserMenuTabIndex;

        switch (browserMenuDialog.currentTab) {
        case 0:
            SelectionWebView webView = AppState.mainWebView;
            browserMenuDialog.menu.handleMenuItem(position);
            break;
        case 1:
            switch (position) {
            case 0:
                BrowserUtils.isNull(AppState.lastCookie);
                // Position 0 opens SettingActivity from the current activity.
                MenuHelper.startActivityWith(null, AppState.currentActivity, SettingActivity.class);
                break;
            case 1:
                browserMenuDialog.settingsManager.showFastpageDialog();
                break;
            case 2:
                // Below Froyo (API 8) the flash item does nothing, matching the unavailable icon
                // that onMenuBuilt shows there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    MenuHelper.toggleFlash(AppState.currentActivity);
                    // Saved after the toggle, so setting 36 records isFlashPluginEnabled as it stands
                    // after toggleFlash.
                    browserMenuDialog.settingsManager.saveSettingValue(36, String.valueOf(AppState.isFlashPluginEnabled));
                }
                break;
            case 3:
                browserMenuDialog.menu.toggleMode(1);
                break;
            case 4:
                browserMenuDialog.settingsManager.showScreenOrientationDialog();
                break;
            case 5:
                MenuHelper.togglePictureShow(AppState.currentActivity);
                break;
            case 6:
                new FontSizeDialog(AppState.currentActivity).show();
                break;
            case 7:
                browserMenuDialog.settingsManager.showUserAgentDialog(null, AppState.prefetchCount, false, true);
                // The tapped cell's icon is then set from MenuHelper.getUserAgentIconRes.
                MenuHelper.setGridIcon(view, MenuHelper.getUserAgentIconRes());
                break;
            default:
                break;
            }
            break;
        case 2:
            // The tapped view is stored on tabHelper before onMenuClick runs, so it is already set
            // during that call.
            browserMenuDialog.tabHelper.contentView = view;
            browserMenuDialog.tabHelper.onMenuClick(1, position);
            break;
        default:
            break;
        }
    }
}
