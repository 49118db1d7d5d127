/*
 * Receives the replies to the update check and to the core update request, and picks the branch by
 * msg.arg1. A branch acts only while its progress dialog is still showing. It dismisses that
 * dialog and then shows the outcome: an update offer, an up-to-date notice, a core update dialog
 * or a retry prompt. It reads and writes the controller's dialogs and updateJson directly.
 */
package com.belrerio.android.browser.updatemenu;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigParser;
import com.belrerio.android.browser.manager.SettingManager;

import java.util.HashMap;

import org.json.JSONObject;

final class UpdateHandler extends Handler {
    
    final UpdateMenuController owner;
    
    UpdateHandler(UpdateMenuController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Codes are read from arg1, not what. Every code other than 100 and 11110233 falls to the
        // failure branch.
        switch (msg.arg1) {
        case 100:
            if (owner.checkUpdateDialog != null && owner.checkUpdateDialog.isShowing()) {
                owner.checkUpdateDialog.dismiss();
                // Saved before parsing so that UpdateDownloadListener can later read the dwn link
                // from the same object.
                owner.updateJson = (JSONObject) msg.obj;
                ConfigParser configparser = ConfigParser.getInstance();
                HashMap<String, String> infoMap = configparser.parseUpdateInfo(owner.updateJson);
                if (infoMap != null) {
                    String modeValue = infoMap.get("um");
                    // A missing um gives -1, which leads to the up-to-date branch. A non-numeric
                    // um makes parseInt throw NumberFormatException.
                    int updataMode = modeValue != null ? Integer.parseInt(modeValue) : -1;
                    String major = infoMap.get("c");
                    // An offer is shown only for mode 1 with a c value, which is passed to
                    // showUpdateDialog with the hint string. Mode 1 without c is reported like no
                    // update.
                    if (updataMode == 1 && major != null) {
                        BrowserActionManager.getInstance().showUpdateDialog(R.string.update_hint,
                                major, new UpdateDownloadListener(owner), owner.updateHandler);
                    } else {
                        String version = infoMap.get("vid");
                        String msg2;
                        if (version == null) {
                            msg2 = owner.activity.getString(R.string.version_newest);
                        } else {
                            version = version.replace("adr-", "");
                            int position = version.lastIndexOf(".");
                            version = version.substring(0, position);
                            msg2 = owner.activity.getString(R.string.version_newest_f, version);
                        }
                        BrowserActionManager.getInstance().showFlashPluginDialog(msg2, null, false);
                    }
                }
            }
            break;
        
        case 11110233:
            if (owner.coreUpdateDialog != null && owner.coreUpdateDialog.isShowing()) {
                owner.coreUpdateDialog.dismiss();
                ConfigParser configParser = ConfigParser.getInstance();
                configParser.saveUpdateInfo((JSONObject) msg.obj);
                // Unlike the check branch, this branch reads um, fs and dwn from the shared
                // AppState.updateInfoMap, not from the message object.
                String modeValue = (String) AppState.updateInfoMap.get("um");
                int updataMode = modeValue != null ? Integer.parseInt(modeValue) : -1;
                String fileSize = (String) AppState.updateInfoMap.get("fs");
                String download = (String) AppState.updateInfoMap.get("dwn");
                // On SDK levels below 10 the not-supported dialog is shown, and the break skips
                // the mode checks.
                if (Build.VERSION.SDK_INT < 10) {
                    SettingManager.getInstance(owner.activity).showUpdateDialog(false,
                            owner.activity.getString(R.string.core_not_support));
                    break;
                }
                // Mode 1 offers the update only if the map is non-empty and both fs and dwn are
                // present. Mode 0 shows the coming-soon text. Any other case shows the no-update
                // text, including -1 for a missing um and mode 1 with missing fields.
                if (updataMode == 1 && !AppState.updateInfoMap.isEmpty() && fileSize != null
                        && download != null) {
                    SettingManager.getInstance(owner.activity).showUpdateDialog(true, null);
                } else if (updataMode == 0) {
                    SettingManager.getInstance(owner.activity).showUpdateDialog(false,
                            owner.activity.getString(R.string.core_t9_soon));
                } else {
                    SettingManager.getInstance(owner.activity).showUpdateDialog(false,
                            owner.activity.getString(R.string.core_no_up));
                }
            }
            break;
        
        // Both dialogs are checked, so a failure reply closes whichever request is pending. Each
        // gets its own retry listener.
        case 20000:
        default:
            if (owner.checkUpdateDialog != null && owner.checkUpdateDialog.isShowing()) {
                owner.checkUpdateDialog.dismiss();
                BrowserActionManager.getInstance().showFlashPluginDialog(
                        owner.activity.getString(R.string.failed_update),
                        new RetryUpdateListener(owner), true);
            }
            if (owner.coreUpdateDialog != null && owner.coreUpdateDialog.isShowing()) {
                owner.coreUpdateDialog.dismiss();
                BrowserActionManager.getInstance().showFlashPluginDialog(
                        owner.activity.getString(R.string.failed_core_update),
                        new CoreUpdateListener(owner), true);
            }
            break;
        }
        super.handleMessage(msg);
    }
}
