/*
 * Records the raw screen position of each touch-down on the list in FrequentlyActivity's static
 * touchX and touchY, where the long-press popup is placed.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.view.MotionEvent;
import android.view.View;

final  class TouchListener implements android.view.View.OnTouchListener {
    final FrequentlyActivity activity;

    TouchListener(FrequentlyActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
		if (motionevent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			FrequentlyActivity.touchX = motionevent.getRawX();
			FrequentlyActivity.touchY = motionevent.getRawY();
		 }  
        // Returning false leaves the event to the list, so scrolling and clicks still work.
        return false;
    }
}
