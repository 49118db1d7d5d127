/*
 * Hides the soft keyboard, via the username field, whenever the attached view is pressed, and
 * returns false so the touch still reaches the view's normal handling.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.util.BrowserUtils;

final class RegisterHideKeyboardTouchListener implements View.OnTouchListener {

	final RegisterActivity activity;

	RegisterHideKeyboardTouchListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 屏幕被按下的时候，隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			BrowserUtils.hideKeyboard(activity.usernameEdit);
		}
		return false;
	}
}
