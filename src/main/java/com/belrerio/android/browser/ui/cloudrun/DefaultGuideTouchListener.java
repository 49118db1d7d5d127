/*
 * Swaps the guide button's cached background between pressed and normal as the finger goes down
 * and up.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class DefaultGuideTouchListener implements View.OnTouchListener {

	DefaultGuideTouchListener(DefaultBrowserGuide guide) {
		this.guide = guide;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// Actions 0, 1 and 2 are down, up and move; a move keeps the current background, and any
		// other action, such as cancel, restores normal.
		case 0:
			view.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.default_browser_button_pressed));
			break;

		case 1:
			view.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.default_browser_button_normal));
			break;

		case 2:
			break;

		default:
			view.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.default_browser_button_normal));
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	final DefaultBrowserGuide guide;

}
