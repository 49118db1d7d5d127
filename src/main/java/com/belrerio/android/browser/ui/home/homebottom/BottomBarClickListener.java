/*
 * Routes taps on the home bottom bar's buttons to actions on the owning bar's HomeView.
 * HomeBottomBar creates one instance and attaches it to all five button layouts, and the switch on
 * the tapped view's id picks the action. The menu button also detaches the listeners from the
 * window, forward and backward buttons and disables the home button. They stay that way until
 * HomeBottomBar.restoreButtons puts them back.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

/**
 * Holds no state of its own. Every action reads or changes fields of the owning HomeBottomBar or
 * its HomeView.
 */
final class BottomBarClickListener implements View.OnClickListener
{

    /** The owner. */
    final HomeBottomBar owner;

    /**
     * Instantiates a new bottom menu click listener.
     * 
     * @param bottomBar
     *            the bottom bar
     */
    BottomBarClickListener(final HomeBottomBar bottomBar)
    {
        super();
        this.owner = bottomBar;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (view.getId())
        {
        // The backward and forward buttons lead to the same multi-window switch; neither button
        // differs in effect here.
        case R.id.bottom_backward_layout:
            this.owner.homeView.switchToMultiWindow();
            break;
        case R.id.bottom_forward_layout:
            this.owner.homeView.switchToMultiWindow();
            break;
        case R.id.bottom_menu_layout:
            // open home guide
            if (!this.owner.homeView.firstResume)
            {
                // Nothing happens while homeView.firstResume is set. Removing the listeners keeps
                // the other buttons from reacting while the guide is open, and restoreButtons
                // later reattaches them and clears menuActive.
                this.owner.menuActive = true;
                if (this.owner.menuActive)
                {
                    this.owner.windowLayout.setOnTouchListener(null);
                    this.owner.windowLayout.setOnClickListener(null);
                    this.owner.forwardLayout.setOnTouchListener(null);
                    this.owner.forwardLayout.setOnClickListener(null);
                    this.owner.backwardLayout.setOnTouchListener(null);
                    this.owner.backwardLayout.setOnClickListener(null);
                    this.owner.homeLayout.setEnabled(false);
                }
                this.owner.homeView.showHomeGuide();
            }
            break;

        case R.id.bottom_home_layout:
            // Cycles homePageIndex 0, 1, 2, 0 and passes it as the page index. Wrapping to 0 uses
            // factor 0.2 instead of 0.4. PanelClickListener repeats this and must stay in step.
            double speedFactor = 0.4;
                // Example: from index 1 the press gives 2 and scrolls with 0.4; from 2 it wraps to
                // 0 and scrolls with 0.2.
                if (AppState.homePageIndex == 2)
                {
                    AppState.homePageIndex = 0;
                    speedFactor = 0.2;
                }
                else
                {
                    AppState.homePageIndex++;
                }
                this.owner.homeView.flipper.smoothScrollToPage(AppState.homePageIndex,speedFactor);
                break;
        // open multi-window
        case R.id.bottom_window_layout:
            // Unlike the panel's listener, this opens the window list without dismissing any guide
            // dialog first.
            this.owner.homeView.showWindowList();
            break;
        default:
            break;

        }
    }
}
