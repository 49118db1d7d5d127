/*
 * Positive-button handler for the guide dialog: it clears the shared guide-shown flag, has the
 * home view show its update dialog, then marks the default-browser step done.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final HomeView homeView;
    
    ConfirmClickListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        HomeView.guideShown = false;
        homeView.showUpdateDialog();
        HomeView.markDefaultBrowserSet();
    }
    
}
