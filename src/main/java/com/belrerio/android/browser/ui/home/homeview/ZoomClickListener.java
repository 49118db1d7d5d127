/*
 * Click handler that only asks the home view to reset its bottom bar; the clicked view is ignored.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.View;

final class ZoomClickListener implements View.OnClickListener
{
    final HomeView homeView;
    
    ZoomClickListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void onClick(View view)
    {
        homeView.resetBottomBar();
    }
    
}
