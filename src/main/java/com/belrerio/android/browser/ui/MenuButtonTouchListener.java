/*
 * Shows the themed menu-bar pressed background on touch down and removes it on release; returning
 * false leaves click handling to the view.
 */
package com.belrerio.android.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class MenuButtonTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.menubar_button_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Resource id 0 clears the background entirely.
			v.setBackgroundResource(0);
		}
		return false;
	}
}
