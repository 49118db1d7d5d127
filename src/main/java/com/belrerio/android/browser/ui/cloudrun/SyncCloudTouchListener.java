/*
 * Gives the sync button its pressed look by switching between themed pressed and normal
 * backgrounds.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class SyncCloudTouchListener implements View.OnTouchListener {

	SyncCloudTouchListener(SyncCloudDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// Action 0 is down, 1 is up and 2 is move; a move leaves the background alone, and other
		// actions such as cancel restore the normal one.
		case 0:
			view.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.function_button_pressed));
			break;

		case 1:
			view.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.function_button_normal));
			break;

		case 2:
			break;

		default:
			view.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.function_button_normal));
			break;
		}
		// Returning false lets the event reach the click listener.
		return false;
	}

	final SyncCloudDialog dialog;

}
