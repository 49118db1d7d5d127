/*
 * Click handler for a tab entry whose view tag holds the tab index. It closes the multi-window
 * view, then either shows the home page for a tab that is on home, or, when the tab's web view is
 * not the main one, makes the tab current, swaps its web view into the container and updates the
 * toolbar and view state. Clicking the tab that already holds the main web view does nothing after
 * closing the multi-window view.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabHistoryStack;

final class TabClickListener implements View.OnClickListener {

    private final BrowserTabController owner;

    TabClickListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        final HomeManager homeManager = HomeManager.getHomeManagerObject();
        homeManager.dissMultiWindow();

        // The tag must be an Integer, because the unboxing cast fails on any other value.
        final int tabIndex = (Integer) view.getTag();

        // The controller's tab manager is taken from the singleton when it is not yet set.
        if (null == owner.tabManager) {
            owner.tabManager = TabManager.getInstance();
        }
        TabHistoryStack currentTab = owner.tabManager.getTabAt(tabIndex);

        if (owner.tabManager.isValidIndex(tabIndex)) {

            if (currentTab.isHomeShown) {
                // The return-to-home flag is cleared and the tab's home index copied to AppState
                // before showHome receives the tab's stored request.
                owner.returnToHome = false;
                owner.tabManager.setCurrentIndex(tabIndex);
                AppState.homePageIndex = currentTab.homePageIndex;
                owner.activity.showHome(owner.tabManager.getCurrentTab().homeRequestBack);
            } else if (AppState.mainWebView != currentTab.getCurrentModule()) {
                owner.tabManager.setCurrentIndex(tabIndex);
                final SelectionWebView currentWebView = currentTab.getCurrentModule();
                if (currentWebView != null) {
                    owner.switchCurrentWindow(owner.webViewContainer, currentWebView);
                    // A web view that was scrolling when it was switched in causes a new web view
                    // to be created.
                    if(currentWebView.isScrolling){
                        owner.recreateWebView();
                    }
                }
                // The tab is read again after setCurrentIndex, so the toolbar gets the manager's
                // current tab.
                currentTab = owner.tabManager.getCurrentTab();
                if (currentTab != null && owner.toolBar != null) {
                    owner.toolBar.setCurrentTab(currentTab);
                }
                owner.updateWebViewState();
            }
        }
    }
}
