/*
 * Walks every tab of TabManager and pauses or resumes the web view each tab currently shows,
 * keeping its isPaused flag in step and passing it to BrowserActionManager for the timers.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabHistoryStack;

import java.util.ArrayList;

/**
 * Pauses and resumes the web views of all tabs (calls, exit). WebView timers are global, so they
 * are paused through the current view only.
 */
public final class WebViewLifecycle {
    private static WebViewLifecycle instance;

    /**
     * Lazily created single instance; both working methods are static and do not need it.
     */
    public static WebViewLifecycle getInstance() {
        if (instance == null) {
            instance = new WebViewLifecycle();
        }
        return instance;
    }

    public static void pauseWebViews() {
        ArrayList tabs = TabManager.getInstance().getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            SelectionWebView webView = ((TabHistoryStack) tabs.get(i)).getCurrentModule();
            // Tabs with no current view and destroyed views are skipped, since calling into a
            // destroyed WebView is not allowed.
            if (webView != null && !webView.isDestroyed) {
                webView.onPause();
                webView.isPaused = true;
                // Called for every paused view in turn, after the view itself is paused.
                BrowserActionManager.pauseWebTimers(webView);
            }
        }
    }

    public static void resumeWebViews() {
        ArrayList tabs = TabManager.getInstance().getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            SelectionWebView webView = ((TabHistoryStack) tabs.get(i)).getCurrentModule();
            // Mirrors pauseWebViews: resume, clear the flag, then the timers.
            if (webView != null && !webView.isDestroyed) {
                webView.onResume();
                webView.isPaused = false;
                BrowserActionManager.resumeWebTimers(webView);
            }
        }
    }
}
