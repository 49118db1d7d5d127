/*
 * When the watched dialog is dismissed, this restores the bottom bar by clearing the window
 * button's background and making all five button layouts visible again.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;
import android.view.View;

final class DismissRefreshListener implements DialogInterface.OnDismissListener
{
    final HomeView homeView;
    
    DismissRefreshListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onDismiss(DialogInterface dialog)
    {
        // Passing resource id 0 removes any background drawable from the window button.
        homeView.bottomView.windowLayout.setBackgroundResource(0);
        homeView.bottomView.homeLayout.setVisibility(View.VISIBLE);
        homeView.bottomView.backwardLayout.setVisibility(View.VISIBLE);
        homeView.bottomView.forwardLayout.setVisibility(View.VISIBLE);
        homeView.bottomView.windowLayout.setVisibility(View.VISIBLE);
        homeView.bottomView.menuLayout.setVisibility(View.VISIBLE);
    }
}
