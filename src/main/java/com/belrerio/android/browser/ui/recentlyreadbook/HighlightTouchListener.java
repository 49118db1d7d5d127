/*
 * Tints a touched view with the pressed colour on action 0 (down) and clears its background on
 * action 1 (up).
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

/**
 * 界面长按对话框菜单项事件监听
 */
final class HighlightTouchListener implements
		View.OnTouchListener {

	HighlightTouchListener() {
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == 0)
			view.setBackgroundResource(R.color.later_read_pop_long);
		else if (motionevent.getAction() == 1)
			view.setBackgroundResource(0);
		// Returning false leaves the click to the view's own listener. Other actions, such as
		// cancel, leave the tint in place.
		return false;
	}

}
