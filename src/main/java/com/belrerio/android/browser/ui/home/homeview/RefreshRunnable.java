/*
 * Task that, when run, turns the home bottom bar's flipper to its second page.
 */
package com.belrerio.android.browser.ui.home.homeview;

final class RefreshRunnable implements Runnable
{
    final HomeView homeView;
    
    RefreshRunnable(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final void run()
    {
        homeView.bottomView.flipper.showSecondPage();
    }
    
}
