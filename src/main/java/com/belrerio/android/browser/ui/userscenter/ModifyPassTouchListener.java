/*
 * Gives the submit button a pressed look while a finger is down or moving on it, and restores the
 * normal drawable on any other action, such as up or cancel.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ModifyPassTouchListener implements View.OnTouchListener {
	final ModifyPassActivity activity;

	ModifyPassTouchListener(ModifyPassActivity modifyPassActivity) {
		activity = modifyPassActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			activity.submitButton.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.sync_greenbutton_pressed));
			break;
		case MotionEvent.ACTION_DOWN:
			activity.submitButton.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.sync_greenbutton_pressed));
			break;
		default:
			activity.submitButton.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.sync_greenbutton_normal));
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}

}
