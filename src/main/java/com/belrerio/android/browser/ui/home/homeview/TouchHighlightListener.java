/*
 * Gives a close button pressed feedback through its background: key down swaps in the highlighted
 * close drawable, and up, move or cancel restore the normal one. Both drawables are loaded through
 * BrowserUtils.loadThemeDrawable on each event.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class TouchHighlightListener implements View.OnTouchListener
{
    final HomeView homeView;
    
    TouchHighlightListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            view.setBackgroundDrawable(
                    BrowserUtils.loadThemeDrawable(R.drawable.up_core_close_on));
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.up_core_close));
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Any movement drops the highlight, even while the finger is still on the button.
            view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.up_core_close));
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.up_core_close));
        }
        // Returning false leaves each event unconsumed, so the view's own touch and click handling
        // still runs after the highlight changes.
        return false;
    }
    
}
