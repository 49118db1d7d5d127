/*
 * Forwards a small set of WebView events to BrowserActivity. Progress and titles go to
 * browserPage, and a cookie sync runs when a load reaches 100. New windows are created by
 * browserPage, and a close request closes the activity's current tab. Every other WebChromeClient
 * callback keeps its default behaviour.
 */
package com.belrerio.android.browser.ui.browser;

import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// 处理与UI相关的事件
public final class MainChromeClient extends WebChromeClient {
    private BrowserActivity activity = null;
    
    public MainChromeClient(BrowserActivity mc) {  	//mc是BrowserActivity
        this.activity = mc;
    }
    
    // 网页加载进度发生变化
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {                 
        	CookieSyncManager.getInstance().sync(); // 同步Cookie数据
        }
        this.activity.browserPage.updateProgress(view, newProgress);
    }
    
    // 网页标题变更
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        if (view != null && title != null) {
            this.activity.browserPage.updateTitle(view, title);
        }
    }

    // 打开新窗口
    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserAction, Message msg) {
        // isDialog is dropped. The result tells the WebView whether a new window was supplied
        // through msg.
        return this.activity.browserPage.createWindow(webView, isUserAction, msg);
    }

    //关闭窗口
    @Override
    public final void onCloseWindow(WebView window) {
        // Closing a window closes the current tab while the browser shows.
        this.activity.closeCurrentTab();
    }
    
}
