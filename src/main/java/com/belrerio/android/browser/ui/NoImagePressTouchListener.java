/*
 * Tints a touched view with a pressed colour only while the current activity is a BrowserActivity,
 * and clears the background on release without consuming the event.
 */
package com.belrerio.android.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class NoImagePressTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// AppState.currentActivity is set in BrowserBaseActivity.onResume; under any other
			// activity type a press leaves the view unchanged.
			if (AppState.currentActivity != null && AppState.currentActivity instanceof BrowserActivity) {
				v.setBackgroundColor(AppState.currentActivity.getResources().getColor(R.color.popNoImagePressColor));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(0);
		}
		return false;
	}
}
