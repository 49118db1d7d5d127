/*
 * Bridges WebView page events to the browser UI held by BrowserActivity. Progress, title, new and
 * closed windows and custom video views go to activity.browserPage, and storage quota requests go
 * to a WebStorageQuotaManager built on first use. JavaScript alerts and confirms, and geolocation
 * requests, are answered with AlertDialogs whose listeners settle the pending JsResult or
 * permission callback. A device-model check in the constructor can switch custom video views off;
 * then the video poster and loading view fall back to the WebChromeClient defaults.
 */
package com.belrerio.android.browser.ui.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.CacheDbSizeProvider;
import com.belrerio.android.browser.manager.StatFsStorageStats;
import com.belrerio.android.browser.manager.WebStorageQuotaManager;

// 处理与UI相关的事件
public final class BrowserChromeClient extends WebChromeClient {
    /**
     * Owning activity. Its browserPage receives every forwarded UI event, and it is the context
     * for the dialogs and for the private storage folders.
     */
    private BrowserActivity activity = null;
    private String deviceModel = null;         // 手机型号
    /**
     * Set once in the constructor. When false, show and hide requests for custom views are
     * dropped, and the video poster and loading view come from the superclass.
     */
    private boolean customViewsEnabled = true;
    /**
     * Built lazily by getStorage on the first quota callback and reused for every later one.
     */
    private WebStorageQuotaManager webStorage; //空间满时需要处理
    
    /**
     * Returns the shared quota manager, creating it on the first call. getDir with mode 0 opens
     * private app folders, creating them if needed. Free-space figures come from the appcache
     * folder and database sizes from the databases folder.
     */
    private WebStorageQuotaManager getStorage() {
        if (webStorage == null) {
            webStorage = new WebStorageQuotaManager(activity, 
            		new StatFsStorageStats(
            		activity.getDir("appcache", 0).getPath()), 
            		new CacheDbSizeProvider(activity.getDir("databases", 0).getPath()));
        }
        return webStorage;
    }
    
    public BrowserChromeClient(BrowserActivity mc) {  	//mc是BrowserActivity
        this.activity = mc;
        //这几个机型不使用自定义视图
        if (this.deviceModel == null) {
        	// Exact, case-sensitive match against Build.MODEL. On any of these three models,
        	// custom views stay off for the lifetime of this client.
        	deviceModel = android.os.Build.MODEL;
            if ("M9".equals(deviceModel) || "MX".equals(deviceModel) 
            		|| "MI-ONE Plus".equals(deviceModel)) {
            	customViewsEnabled = false;
            }
        }
        if (customViewsEnabled) {
        }
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {                
        	// Cookies are pushed to persistent storage only at full progress, so intermediate
        	// progress steps trigger no sync.
        	CookieSyncManager.getInstance().sync(); // 同步Cookie数据
        }
        this.activity.browserPage.updateProgress(view, newProgress);
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        if (view != null && title != null) {
            this.activity.browserPage.updateTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
    	if (customViewsEnabled) {
    		this.activity.browserPage.showCustomView(view, callback);
    	}
    }

    @Override
    public final void onHideCustomView() {
    	if (customViewsEnabled) {
    		this.activity.browserPage.hideCustomView();
    	}
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserAction, Message msg) {
        // isDialog is not passed on. By the WebView contract, returning true obliges the receiver
        // to hand a new WebView back through msg; false tells the page that no window was opened.
        return this.activity.browserPage.createWindow(webView, isUserAction, msg);
    }

    @Override
    public final void onCloseWindow(WebView window) {
    	this.activity.browserPage.closeWindow();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webview, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webview, url, precomposed);
    }
    
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, 
            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Only the quota figures and the updater are passed on; the url and database name play no
        // part in the decision.
        getStorage().updateQuotaForOrigin(currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }
    
    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        // Copied into final locals because the anonymous listeners below can capture only final
        // variables.
        final String requestOrigin = origin;
        final GeolocationPermissions.Callback permissionCallback = callback;
        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Permission is granted only for the positive button. The retain flag is false, so
                // the choice is not remembered and the origin is asked again next time.
                permissionCallback.invoke(requestOrigin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        new AlertDialog.Builder(activity)
            .setTitle(R.string.quicklink_overflow_title)
            .setMessage(origin + " 请求获取您的位置信息")
            .setPositiveButton(R.string.ok, choiceListener)
            .setNegativeButton(R.string.cancel, choiceListener)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing with back or an outside touch counts as a refusal, so the
                    // callback is answered on every way out of the dialog.
                    permissionCallback.invoke(requestOrigin, false, false);
                }
            })
            .create().show();
    }
    
    @Override
    public final void onReachedMaxAppCacheSize(
            long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        getStorage().increaseQuota( spaceNeeded, totalUsedQuota, quotaUpdater);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView that this client shows the dialog. The script stays
        // paused until the JsResult is confirmed or cancelled, and the button and cancel listeners
        // each do one of these.
        new AlertDialog.Builder(activity)
            .setTitle(R.string.quicklink_overflow_title)    // 对话框标题
            .setMessage(message)                      		// 对话框内容
            .setNeutralButton(R.string.ok, new JsAlertOkListener(this, result))
            .setOnCancelListener(new JsAlertCancelListener(this, result))
            .create().show();
        return true;
    }
    
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // The positive button confirms; the negative button and dismissal both cancel. The page's
        // confirm() therefore yields true only for OK.
        new AlertDialog.Builder(activity)
            .setTitle(R.string.quicklink_overflow_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, new JsConfirmOkListener(this, result))
            .setNegativeButton(R.string.cancel, new JsConfirmNegativeListener(this, result))
            .setOnCancelListener(new JsConfirmCancelListener(this, result))
            .create().show();
        return true;
    }
    
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, 
            String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }    
    
    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }
    
    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }
    
    @Override
    public final boolean onJsTimeout() {
        return super.onJsTimeout();
    }
    
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
    	if (!customViewsEnabled) {
            return super.getDefaultVideoPoster();
        }
        return activity.browserPage.getVideoPoster();
    }
    
    @Override
    public final View getVideoLoadingProgressView() {
    	if (!customViewsEnabled) {
            return super.getVideoLoadingProgressView();
        }
    	return activity.browserPage.getVideoLoadingView();
    }
    
    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
    
}
