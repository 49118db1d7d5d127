/*
 * Key handler for the home main dialog that consumes three keys. Search closes the dialog, hides
 * the home view and opens the activity's search menu in mode 5, creating that menu on first use.
 * Menu and Back key-down both hide the home guide and, in full-screen mode, the bottom bar. Other
 * keys, and Menu or Back key-up, return false and pass through.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class MenuKeyListener implements DialogInterface.OnKeyListener
{
    final HomeView homeView;
    
    MenuKeyListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean bl = false;
        // Search is handled on any action, so both key down and key up run this branch.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            if (homeView.mainDialog != null)
            {
                homeView.mainDialog.dismiss();
            }
            homeView.setHomeVisibility(View.GONE);
            // The menu is created lazily and kept on the BrowserActivity, so later presses reuse
            // it; the cast requires the owning activity to be a BrowserActivity.
            if (((BrowserActivity) homeView.activity).guidePage == null)
            {
                ((BrowserActivity) homeView.activity).guidePage = new BrowserMenu(homeView.rootLayout,
                        homeView.activity);
            }
            // mode is a static field shared by every BrowserMenu instance, and it is set before
            // show() is called.
            BrowserMenu.mode = 5;
            ((BrowserActivity) homeView.activity).guidePage.show();
            ((BrowserActivity) homeView.activity).guidePage.setMenuVisibility(View.VISIBLE);
            bl = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            HomeView.hideHomeGuide(homeView);
            if (AppState.isFullscreenMode)
            {
                homeView.setBottomVisible(false);
            }
            bl = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            HomeView.hideHomeGuide(homeView);
            if (AppState.isFullscreenMode)
            {
                homeView.setBottomVisible(false);
            }
            bl = true;
        }
        return bl;
    }
    
}
