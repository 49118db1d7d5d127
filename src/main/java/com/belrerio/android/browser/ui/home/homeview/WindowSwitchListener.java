/*
 * Switches to the window entry whose index is stored as an Integer in the clicked view's tag,
 * after closing the multi-window panel. The index one past the last tab turns on bookmark mode on
 * home page 1. A real tab becomes current and either shows its saved home page or reopens its web
 * view.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.TabHistoryStack;

final class WindowSwitchListener implements View.OnClickListener {
    final HomeView homeView;

    WindowSwitchListener(HomeView view) {
        this.homeView = view;
    }

    @Override
    public final void onClick(View v) {
        HomeManager.getHomeManagerObject().dissMultiWindow();
        int index = ((Integer) v.getTag()).intValue();
        final TabManager tabManager = TabManager.getInstance();
        if (index == tabManager.getTabCount()) {
        	
        	AppState.isBookmarkMode = true;
        	// homePageIndex holds the page index set by HomeLayout, so this skips a redundant page
        	// switch.
        	if (AppState.homePageIndex != 1) {
				homeView.flipper.setCurrentPage(1);
			}
        	
        } else {
	        TabHistoryStack tabHistoryStack = tabManager.getTabAt(index);
	        // An invalid index returns here with the panel already closed and nothing switched.
	        if (!tabManager.isValidIndex(index)) return;
	        
	        tabManager.setCurrentIndex(index);
	        if (tabHistoryStack.isHomeShown) {
		        if (tabHistoryStack.homePageIndex != AppState.homePageIndex) {
			    	homeView.flipper.setCurrentPage(tabHistoryStack.homePageIndex);
				}
				homeView.updateBottomMode();
		    } else {
				// The tab's web view becomes the main one before openUrl runs.
				AppState.mainWebView = tabManager.getCurrentTab().getWebView();
		        homeView.activity.openUrl(1, "multipleWindow");
		    }
        }
    }
}
