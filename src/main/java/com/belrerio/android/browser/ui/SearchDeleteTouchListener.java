/*
 * Swaps a delete icon's background between two themed images, one on touch down and another on
 * release; other actions change nothing and the event is never consumed.
 */
package com.belrerio.android.browser.ui;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class SearchDeleteTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v
					.setBackgroundDrawable(BrowserUtils
							.loadThemeDrawable(R.drawable.search_delete_image_normal));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v
					.setBackgroundDrawable(BrowserUtils
							.loadThemeDrawable(R.drawable.bookmark_item_delete_image_normal));
		}
		return false;
	}
}
