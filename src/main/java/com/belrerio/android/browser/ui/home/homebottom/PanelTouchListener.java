package com.belrerio.android.browser.ui.home.homebottom;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Shows a pressed background on a bottom panel button while it is touched.
 */
final class PanelTouchListener implements View.OnTouchListener
{

    /** The owner. */
    final HomeBottomPanel owner;

    /**
     * Instantiates a new bottom bar touch listener.
     * 
     * @param bottomBar
     *            the bottom bar
     */
    PanelTouchListener(final HomeBottomPanel bottomBar)
    {
        this.owner = bottomBar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event)
    {
        // Pressed background on DOWN, cleared on UP or CANCEL. Other actions leave it as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menubar_button_pressed));
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            view.setBackgroundResource(0);
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            view.setBackgroundResource(0);
        }
        // Returns false so the view's click handling still runs.
        return false;
    }
}
