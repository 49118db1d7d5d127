/*
 * Gives the touched view a pressed look on the email password reset screen, swapping to the
 * bookmark pressed background on down and back to normal on up or cancel.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ResetPwdByEmailBookmarkTouchListener implements View.OnTouchListener {
	final ResetPwdByEmailActivity activity;

	ResetPwdByEmailBookmarkTouchListener(
			ResetPwdByEmailActivity resetPwdByEmailActivity) {
		activity = resetPwdByEmailActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.bookmark_button_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundDrawable(BrowserUtils
					.loadCachedDrawable(R.drawable.bookmark_button_normal));
		}

		// Returning false lets the click still be delivered to the view.
		return false;
	}
}
