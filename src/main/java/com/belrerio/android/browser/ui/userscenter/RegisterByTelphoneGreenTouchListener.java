/*
 * Swaps the touched view's background between the green pressed and green normal drawables,
 * pressed on touch down and normal on up or cancel, as a press highlight.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class RegisterByTelphoneGreenTouchListener implements View.OnTouchListener {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneGreenTouchListener(
			RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.sync_greenbutton_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.sync_greenbutton_normal));
		}
		
		// False keeps the event flowing to the view's normal click handling, since this listener
		// only changes appearance.
		return false;
	}
}
