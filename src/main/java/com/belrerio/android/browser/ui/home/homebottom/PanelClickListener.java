/*
 * Handles taps on the home guide's bottom panel. Apart from the menu button, each action first
 * dismisses the guide's dialog through DialogUtils and then does what the matching HomeBottomBar
 * button does. Backward and forward switch to multi-window, home scrolls the flipper to the next
 * home page, and window shows the window list. The menu button instead toggles the guide.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.DialogUtils;

final class PanelClickListener implements View.OnClickListener
{

    /** The owner. */
    final HomeBottomPanel owner;

    /**
     * Instantiates a new bottom menu click listener.
     * 
     * @param bottomBar
     *            the bottom bar
     */
    PanelClickListener(final HomeBottomPanel bottomBar)
    {
        super();
        this.owner = bottomBar;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (view.getId())
        {
        case R.id.bottom_backward_layout:
            if (this.owner.homeView != null)
            {
                // The guide dialog is closed before the multi-window switch, so the two do not
                // show at the same time.
                DialogUtils.dismissDialog(this.owner.homeView.homeGuide.dialog);
            }
            this.owner.homeView.switchToMultiWindow();
            break;
        case R.id.bottom_forward_layout:
            if (this.owner.homeView != null)
            {
                DialogUtils.dismissDialog(this.owner.homeView.homeGuide.dialog);
            }
            this.owner.homeView.switchToMultiWindow();
            break;
        case R.id.bottom_menu_layout:
            
            // open home guide
            if (!this.owner.homeView.firstResume)
            {
            	// The menu button toggles the guide. When closing it, the bottom bar is also
            	// hidden if isFullscreenMode or isFullscreenActive is set.
            	if (this.owner.homeView.homeGuide != null && this.owner.homeView.homeGuide.isShowing())
            	{
            		if (this.owner.homeView != null)
                    {
                        DialogUtils.dismissDialog(this.owner.homeView.homeGuide.dialog);
                    }
            		if (AppState.isFullscreenMode || AppState.isFullscreenActive)
                    {
                        this.owner.homeView.setBottomVisible(false);
                    }
            	}
            	else
            	{
            		// Opening the guide from here does not detach listeners or set menuActive, as
            		// the bar's menu button does.
            		this.owner.homeView.showHomeGuide();
            	}
            }
            
            break;

        case R.id.bottom_home_layout:

        	if (this.owner.homeView != null)
            {
                DialogUtils.dismissDialog(this.owner.homeView.homeGuide.dialog);
            }
            
            // Same homePageIndex cycle as BottomBarClickListener: 0, 1, 2, then 0 with factor 0.2
            // instead of 0.4.
            double speedFactor = 0.4;
            // Example: with homePageIndex 2 the press wraps to 0 and scrolls with factor 0.2; from
            // 1 it becomes 2 and scrolls with 0.4.
            if (AppState.homePageIndex == 2)
            {
                AppState.homePageIndex = 0;
                speedFactor = 0.2;
            }
            else
            {
                AppState.homePageIndex++;
            }
            // The new index is stored in AppState before scrolling, so both click listeners start
            // from the same shared value on the next press.
            this.owner.homeView.flipper.smoothScrollToPage(AppState.homePageIndex,speedFactor);
            break;

        // open multi-window
        case R.id.bottom_window_layout:
            if (this.owner.homeView != null)
            {
                // Here too the guide dialog is closed before the window list is shown.
                DialogUtils.dismissDialog(this.owner.homeView.homeGuide.dialog);
            }
            this.owner.homeView.showWindowList();
            break;
        default:
            break;

        }
    }
}
