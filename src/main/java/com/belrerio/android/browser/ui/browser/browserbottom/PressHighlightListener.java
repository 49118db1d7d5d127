/*
 * Shows the themed pressed background on a bar button while it is held and clears it on release or
 * cancel. Returning false leaves the event to the button's click listener.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class PressHighlightListener  implements View.OnTouchListener 
{
    final BrowserBottomBar bar;

    PressHighlightListener(BrowserBottomBar bar)
    {
        this.bar = bar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menubar_button_pressed));
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Resource 0 removes the background rather than restoring an earlier one.
            v.setBackgroundResource(0);
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            v.setBackgroundResource(0);
        }
        return false;
    }
}
