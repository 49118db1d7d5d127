/*
 * Shows a pressed drawable on ACTION_DOWN. ACTION_UP or ACTION_CANCEL then removes the background
 * entirely rather than restoring an earlier one, and other actions change nothing.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

final class PressedDrawableTouchListener implements View.OnTouchListener {
	
    PressedDrawableTouchListener() {        
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        	view.setBackgroundResource(R.drawable.home_groupview_selector_pressed);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
            	view.setBackgroundDrawable(null);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            	view.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event for the view's click and long-click handling.
        return false;
    }
}
