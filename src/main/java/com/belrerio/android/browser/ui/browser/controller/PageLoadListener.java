/*
 * Page loader callbacks for a SelectionWebView. onLoadFinished reloads the view's last URL as HTML
 * produced by the web manager, with a JsBridge exposed to the page. onDataLoaded detaches the
 * loader, serves the built-in help page for the fixed help address, and otherwise applies the
 * view's mode to the URL and either parses it as WML or loads it through the manager's policy.
 */
package com.belrerio.android.browser.ui.browser.controller;

import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.JsBridge;
import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.util.BrowserUtils;

final class PageLoadListener implements LoadListener {

    private final BrowserTabController owner;

    PageLoadListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadFinished(SelectionWebView webView) {

        if (webView != null) {
            String url = owner.webManager.decodeRedirectUrl(webView.getLastUrl());
            // The interface is added before loading so the new document can reach it. Its
            // callbacks go to the controller's message handler with code 1111000.
            webView.addJavascriptInterface(new JsBridge(webView, owner.messageHandler, 1111000), "loadDataWithBaseURL");
            webView.loadDataWithBaseURL(url, owner.webManager.encodeHtmlData(url), null, "UTF-8", null);
        }
    }

    @Override
    public final void onDataLoaded(SelectionWebView webView, DataRecord dataRecord) {

        if (webView != null) {
            // The loader is cleared before any branch, so the help-page return also leaves the
            // view without one.
            webView.setPageLoader((PageLoader) null);
            String url = dataRecord.name;
            if ("http://helppage.example#help".equals(url)) {
                BrowserActionManager webManager = BrowserActionManager.getInstance();
                webView.loadData(webManager.buildHelpPage(), "text/html; charset=UTF-8", null);
                return;
            }

            url = owner.webManager.applyModeToUrl(webView, url);
            webView.setLastUrl(url);
            
            // When the record's start flags match 2, that flag is set on the tab and the tab's
            // current url is kept as its source.
            if (BrowserUtils.matchesFlags(2, dataRecord.start)) {
                webView.tabState.flags |= 2;
                webView.tabState.source = webView.tabState.url;
            }
            // Flag 128 is consumed once by subtraction before the WML parse, for example flags 130
            // become 2.
            if (BrowserUtils.matchesFlags(128, webView.tabState.flags)) {
             	webView.tabState.flags = webView.tabState.flags - 128;
            	owner.webManager.parseWmlContent(webView, dataRecord.url, owner.wmlParseListener);
            }
            else owner.webManager.loadUrlWithPolicy(webView, dataRecord, url, owner);
            // Whatever was set above, the tab's flags end up equal to the record's start value.
            webView.tabState.flags = dataRecord.start;
        } else {
            BrowserUtils.noOp();
        }
    }
}
