/*
 * Records where each press lands on screen so the long-press popup can open there; returning false
 * leaves scrolling and long presses to the list.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.view.MotionEvent;
import android.view.View;

final class HistoryTouchListener implements View.OnTouchListener {

	final HistoryActivity activity;

	HistoryTouchListener(HistoryActivity ha) {
		activity = ha;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			HistoryActivity.touchRawX = event.getRawX();
			HistoryActivity.touchRawY = event.getRawY();
		}
		return false;
	}
}
