/*
 * Handles the delayed message that HomeBottomFlipper posts while it animates back to page 0, and
 * switches the home screen into full-screen mode. Message 100 hides the bar's include view, shows
 * or hides the tab menu container according to AppState, and hides the tab indicator. It then
 * stores isFullscreenMode through SettingManager and reapplies the window flags to
 * AppState.currentActivity.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * The Class BottomBarHandler.
 */
final class BottomBarHandler extends Handler
{

    /** The owner. */
    final HomeBottomBar owner;

    /**
     * Instantiates a new bottom bar handler.
     * 
     * @param bottomBar
     *            the bottom bar
     */
    BottomBarHandler(final HomeBottomBar bottomBar)
    {
        super();
        this.owner = bottomBar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
        // 100 is the code HomeBottomFlipper.onTouchEvent sends, delayed by the scroll duration
        // minus 18.5 ms.
        case 100:
            // Without a homeView the view updates are skipped, but the full-screen state below
            // still changes whenever activity is set.
            if (owner.homeView != null)
            {                                    
                owner.setIncludeVisibility(View.GONE);
                // The tab menu stays hidden only when isHomeFullScreen is set and homePageIndex is
                // 0.
                if (AppState.isHomeFullScreen
                        && AppState.homePageIndex == 0)
                {
                    owner.homeView.tabMenuContainer.setVisibility(View.GONE);
                }
                else
                {
                    owner.homeView.tabMenuContainer.setVisibility(View.VISIBLE);
                }
                owner.homeView.tabView.setIndicatorVisibility(View.GONE);
            }
            
            if (owner.activity != null)
            {
                // The flag is set to true before it is saved, so true is what gets stored.
                // isFullscreenActive is set only after the window flags are applied.
                AppState.isFullscreenMode = true;
                SettingManager.getInstance(owner.activity).saveBooleanSetting(
                        AppState.isFullscreenMode);
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
                AppState.isFullscreenActive = true;
            }
            break;
        default:
            break;
        }
    }
}
