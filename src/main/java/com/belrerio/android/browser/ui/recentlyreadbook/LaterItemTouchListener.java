/*
 * Records the raw screen coordinates of each press down (action 0) so LaterItemLongClickListener
 * can show its popup where the finger touched.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.MotionEvent;
import android.view.View;

final class LaterItemTouchListener implements
		View.OnTouchListener {

	final LaterReadBookActivity activity;

	
	LaterItemTouchListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == 0) {
			activity.startX = motionevent.getRawX();
			activity.startY = motionevent.getRawY();
		}
		// Returning false lets the list still run its click and long-press handling.
		return false;
	}

}
