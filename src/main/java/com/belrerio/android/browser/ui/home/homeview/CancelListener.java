/*
 * When the guide dialog is cancelled, this clears the owning view's first-resume flag and the
 * shared guide-shown flag, then marks the default-browser step as done.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
    final HomeView homeView;
    
    CancelListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onCancel(DialogInterface dialog)
    {
        homeView.firstResume = false;
        HomeView.guideShown = false;
        HomeView.markDefaultBrowserSet();
    }
    
}
