/*
 * Dialog button handler that only clears the shared guide-shown flag and marks the default-browser
 * step done, without the update dialog the confirm handler shows.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    final HomeView homeView;
    
    DialogClickListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        HomeView.guideShown = false;
        HomeView.markDefaultBrowserSet();
    }
    
}
