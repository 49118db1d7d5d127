/*
 * On dialog dismissal, this resets the menu page to the first tab when a home guide exists, then
 * clears the menu button's background and restores the bottom buttons.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class DismissResetListener implements DialogInterface.OnDismissListener
{
    final HomeView homeView;
    
    DismissResetListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onDismiss(DialogInterface dialog)
    {
        if (homeView.homeGuide != null)
        {
            // The shared index is written before setCurrentTab, so the stored page and the shown
            // tab stay equal.
            AppState.menuPageIndex = 0;
            homeView.homeGuide.setCurrentTab(AppState.menuPageIndex);
        }
        homeView.bottomView.menuLayout.setBackgroundResource(0);
        homeView.bottomView.restoreButtons();
    }
}
