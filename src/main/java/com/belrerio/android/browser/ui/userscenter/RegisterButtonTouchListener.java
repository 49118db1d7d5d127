/*
 * Swaps a view's background between the pressed and normal bookmark button drawables as a finger
 * goes down, then lifts or is cancelled, and leaves click handling to the view.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class RegisterButtonTouchListener implements OnTouchListener {

	private final RegisterActivity activity;

	RegisterButtonTouchListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.bookmark_button_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.bookmark_button_normal));
		}
		// Returning false leaves the touch unconsumed, so the view's own click listener still
		// fires.
		return false;
	}
}
