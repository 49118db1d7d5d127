/*
 * WML parse callbacks for the controller. At parse start the view shows 10 percent progress.
 * Parsed text is loaded as HTML against the view's last URL and added to history. A navigate
 * request goes to the home tab's loader or straight into the given web view. The view's selection
 * start is set to 1, 2 and 0 at these three stages.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.AsyncTask;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.WmlParseListener;

final class PageStateListener implements WmlParseListener {

    private final BrowserTabController owner;

    PageStateListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onParseStart(SelectionWebView webView) {

        if (webView != null) {

            webView.setSelectionStart(1);
            webView.loadProgress = 10;
            BrowserTabController.updateProgressBar(owner.toolBar.progressBar, webView);
        }
    }

    @Override
    public final void onParseText(SelectionWebView webView, String url) {

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.setSelectionStart(2);
            // The url parameter holds the parsed page content, which is loaded as data with the
            // last URL as its base.
            webView.loadDataWithBaseURL(webView.getLastUrl(), url, null, "UTF-8", null);

            // For the secondary web view, a progress task that is still running is cancelled and
            // interrupted once the content has been handed over.
            if (AppState.secondaryWebView == webView
                    && webView.progressTask != null
                    && webView.progressTask.getStatus() == AsyncTask.Status.RUNNING) {
                webView.progressTask.cancel(true);
            }
            owner.addHistoryRecord(webView);
        } else {
            BrowserUtils.noOp();
        }
    }

    @Override
    public final void onParseNavigate(SelectionWebView webView, String url, String encoding) {

        TabHistoryStack homeTab = owner.tabManager.createHomeTab();
        TabHistoryStack tab = owner.tabManager.findTab(webView);
        // The home tab from createHomeTab is compared by identity with the tab found for the view,
        // so the home path runs only when both are the same object.
        if (tab == homeTab) {
            owner.loadTabUrl(homeTab, url, encoding);
        } else if (webView != null) {
            webView.isOverviewMode = false;
            webView.setSelectionStart(0);
            owner.loadUrlIntoWebView(url, webView, encoding);
        }
    }
}
