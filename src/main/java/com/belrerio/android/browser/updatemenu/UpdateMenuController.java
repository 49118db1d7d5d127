/*
 * Dispatches browser menu clicks by group and item id. Account items go to login, the user center
 * or cloud sync, item 5 opens find-in-page, item 6 starts an update check, and item 7 opens the
 * help page in the browser activity. The update check shows a progress dialog and sends a request
 * whose reply goes to updateHandler. UpdateHandler then dismisses the dialogs kept here, stores
 * the reply in updateJson, and builds listeners that call checkUpdate again. Most actions use
 * AppState.currentActivity rather than the activity passed in.
 */
package com.belrerio.android.browser.updatemenu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.cloudrun.SyncCloudDialog;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.FindInPageDialog;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.util.DialogUtils;

import org.json.JSONObject;

public final class UpdateMenuController {
    
    private LayoutInflater inflater;
    
    /**
     * Package-private because UpdateHandler loads its strings through it.
     */
    Activity activity;
    
    public View contentView = null;
    
    public Dialog dialog;
    /**
     * 内核更新与检查更新时显示的进度条
     */
    public ProgressDialog coreUpdateDialog, checkUpdateDialog;
    
    /**
     * Holds the last update-check reply. Only UpdateHandler sets it, and UpdateDownloadListener
     * reads the dwn link from it.
     */
    JSONObject updateJson;
    
    /**
     * Field initializers, including updateHandler, run before this body, so the handler already
     * exists when activity and dialog are assigned.
     */
    public UpdateMenuController(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Cached between clicks, and looked up again when the current activity changes.
     */
    private FindInPageDialog findInPageDialog;
    
    /**
     * 处理Menu点击事件，判断groupId和itemId，然后分别处理。
     * 
     * @param groupId
     *            action按钮组的Id
     * @param itemId
     *            具体的某个menu项的id
     */
    public final void onMenuClick(int groupId, int itemId) {
        // Only item 7 sets url, so the page-loading block after the switches runs only for the
        // help item.
        String url = null;
        // Groups 0 and 1 map items the same way, except that only group 1 has item 5. Unknown
        // groups or items do nothing.
        if (groupId == 0) {
            switch (itemId) {
            case 0:
                MenuHelper.handleMenuItem(0, activity);
                break;
            case 1:
                // Any lastCookie other than the empty string, null included, opens the user
                // center. The empty string goes to login.
                if (!"".equals(AppState.lastCookie)) {
                    launchActivity(UserCenterActivity.class);
                } else {
                    UserDataManager.getInstance().startLoginActivity(AppState.currentActivity, null);
                }
                break;
            case 2:
                handleAccountClick();
                break;
            case 3:
                MenuHelper.toggleSeamless(AppState.currentActivity);
                break;
            case 4:
                MenuHelper.handleMenuItem(4, activity);
                break;
            case 6: // 检查更新
                checkUpdate();
                break;
            case 7: // 打开帮助页
                url = "http://helppage.example#help"; // built by PageLoadListener, never fetched
                break;
            }
        } else if (groupId == 1) {
            switch (itemId) {
            case 0:
                MenuHelper.handleMenuItem(0, activity);
                break;
            case 1:
                if (!"".equals(AppState.lastCookie)) {
                    launchActivity(UserCenterActivity.class);
                } else {
                    UserDataManager.getInstance().startLoginActivity(AppState.currentActivity, null);
                }
                break;
            case 2:
                handleAccountClick();
                break;
            case 3:
                MenuHelper.toggleSeamless(AppState.currentActivity);
                break;
            case 4:
                MenuHelper.handleMenuItem(4, activity);
                break;
            case 5: // 页内查找
                // The cached view is replaced when it is absent or belongs to another activity. It
                // is then bound to the current main web view before it is shown.
                if (findInPageDialog == null
                        || findInPageDialog.getContext() != AppState.currentActivity) {
                    findInPageDialog = (FindInPageDialog) AppState.currentActivity
                            .findViewById(R.id.find_layout);
                }
                findInPageDialog.setWebView(AppState.mainWebView);
                findInPageDialog.show();
                break;
            case 6: // 检查更新
                checkUpdate();
                break;
            case 7: // 打开帮助页
                url = "http://helppage.example#help"; // built by PageLoadListener, never fetched
                break;
            }
        }
        if (url != null && !"".equals(url)) {
            // For the help item, pageIndex becomes 1 when the feature flag or bookmark mode is
            // set, and 0 otherwise.
            if (itemId == 7) {
                if (BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode) {
                    AppState.pageIndex = 1;
                } else {
                    AppState.pageIndex = 0;
                }
            } else {
                AppState.pageIndex = 1;
            }
            // Bookmark mode is cleared only after the check above has read it. Clearing it first
            // would pick index 0 whenever the feature flag is off.
            if (AppState.isBookmarkMode) {
                AppState.isBookmarkMode = false;
            }
            ((BrowserActivity) activity).openUrl(2, url);
        }
    }
    
    private void handleAccountClick() {
        // A running cloud service comes first: the user is offered the dialog to close it instead
        // of starting sync.
        if (AppState.isCloudServiceRunning) {
            MenuHelper.showCloseCloudDialog();
        } else {
            String username = ConfigPrefs.getInstance().getString("username", "");
            // The default is the empty string, so an empty username means no stored account, and
            // login starts with menu_cloudrun set. With a username, a false hasCheck shows the
            // full-screen sync dialog, and otherwise the C2DM service starts for that username.
            if (!"".equals(username) && username != null) {
                boolean hasCheck = ConfigPrefs.getInstance().getBoolean("hasCheck", false);
                if (!hasCheck) {
                    SyncCloudDialog syncCloudDialog = new SyncCloudDialog(AppState.currentActivity,
                            null);
                    syncCloudDialog.setWindowSize(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    syncCloudDialog.show();
                } else {
                    MenuHelper.startC2dmService(username);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("menu_cloudrun", true);
                UserDataManager.getInstance().startLoginActivity(activity, bundle);
            }
        }
    }
    
    private void launchActivity(Class cla) {
        Intent intent = new Intent();
        intent.setClass(activity, cla);
        // CLEAR_TOP reuses an existing instance of the target activity in the task and closes the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    /**
     * 显示检查更新的进度条，并请求更新信息。
     */
    final void checkUpdate() {
        // Every call makes a new dialog on the current activity. UpdateHandler acts on a reply
        // only while this dialog is showing, so a reply that arrives after dismissal is ignored.
        checkUpdateDialog = new ProgressDialog(AppState.currentActivity);
        DialogUtils.configureProgressDialog(checkUpdateDialog);
        checkUpdateDialog
                .setMessage(AppState.currentActivity.getResources().getString(R.string.check_update_going));
        checkUpdateDialog.show();
        // The reply comes back as a Message to updateHandler, which dismisses this dialog before
        // showing the result.
        DeviceInfoManager.fetchVersion(updateHandler, false);
    }
    
    /**
     * Handler's default constructor binds to the Looper of the thread that builds the controller.
     * The controller must therefore be created on a thread with a Looper, and replies are handled
     * on that thread.
     */
    Handler updateHandler = new UpdateHandler(this);
}
