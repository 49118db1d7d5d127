/*
 * Drives the cloud bookmark upload through message codes. Code 7 shows a cancelable export
 * progress dialog. Code 6 takes the exported file and web view and starts the upload by script.
 * Codes 1, 2, 4 and 5 end the upload. The handler keeps the web view from message 6 for use by
 * message 1, and AppState.pendingUploadFile carries the file name from the start of the upload to
 * whichever ending message deletes it.
 */
package com.belrerio.android.browser.connection;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

public final class CloudBookmarkHandler extends Handler {
    private static CloudBookmarkHandler sharedInstance = null;
    private WebView cloudBookmarkWebView = null;
    
    /**
     * Creates the instance lazily. A no-argument Handler binds to the Looper of the thread that
     * constructs it, so the first caller's thread processes all later messages.
     */
    public static CloudBookmarkHandler getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CloudBookmarkHandler();
        }
        return sharedInstance;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        Resources res = AppState.currentActivity.getResources();
        BrowserActionManager manager = BrowserActionManager.getInstance();
        switch (msg.what) {
            case 1:
                BrowserUtils.noOp();
                if (cloudBookmarkWebView != null) {
                    cloudBookmarkWebView.loadUrl("javascript:afterSuccessDo();");
                } else {
                    AppState.mainWebView.loadUrl("javascript:afterSuccessDo();");
                }
                manager.dismissProgress();
                BrowserActionManager.deleteFile(AppState.pendingUploadFile);
                Toast.makeText(AppState.currentActivity, res.getString(R.string.cloud_bookmark_upload_success), Toast.LENGTH_LONG).show();
                break;
            case 2:
                BrowserUtils.noOp();
                manager.dismissProgress();
                BrowserActionManager.deleteFile(AppState.pendingUploadFile);
                break;
            // Unlike codes 2 and 5, this ending deletes the file but leaves the progress dialog
            // showing.
            case 4:
                BrowserUtils.noOp();
                BrowserActionManager.deleteFile(AppState.pendingUploadFile);
                break;
            case 5:
                BrowserUtils.noOp();
                manager.dismissProgress();
                BrowserActionManager.deleteFile(AppState.pendingUploadFile);
                Toast.makeText(AppState.currentActivity, res.getString(R.string.cloud_bookmark_upload_failed), Toast.LENGTH_LONG).show();
                break;
            case 6:
                // Expects msg.obj to be a HashMap with the keys fileName and cloudBookMarkWebView.
                // The web view is stored before the cancel check, so message 1 can use it later.
                HashMap data = (HashMap) msg.obj;
                String filePath = (String) data.get("fileName");
                cloudBookmarkWebView = (WebView) data.get("cloudBookMarkWebView");
                // An upload cancelled during the export is dropped and its file deleted.
                if (manager.isUploadCancelled) {
                    BrowserActionManager.deleteFile(filePath);
                    return;
                }
                manager.showUploadProgress(res.getString(R.string.cloud_bookmark_upload_startupload), false, false);
                AppState.pendingUploadFile = filePath;
                BrowserUtils.noOp();
                cloudBookmarkWebView.loadUrl("javascript:tiantian.file_path ='" + filePath + "'; tiantian.uploadfile('" + AppState.cloudUploadUrl + "','cloudBookmarkFlag');");
                break;
            case 7:
                manager.showUploadProgress(res.getString(R.string.cloud_bookmark_upload_export_progress), true, false);
                // Made cancelable after it is shown, so the user can dismiss the export dialog
                // with the back key.
                manager.progressDialog.setCancelable(true);
                break;
        }
    }
}
