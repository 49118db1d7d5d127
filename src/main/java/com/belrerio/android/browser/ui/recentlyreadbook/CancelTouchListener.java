/*
 * Swaps the delete icon inside a recently-read row between its pressed and normal theme drawables
 * as the row's delete area is touched.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class CancelTouchListener implements View.OnTouchListener {
	final RecentlyReadAdapter adapter;
	
	CancelTouchListener(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	/**
	 * Action 0 (down) shows the pressed drawable. Action 1 (up) and any other action except 2
	 * (move), such as a cancel, restore the normal one. Returning false leaves the click to
	 * DeleteClickListener on the same view.
	 */
	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {

		default:
			view.findViewById(R.id.recently_img_cancel).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.recently_item_delete_image_normal));
			break;

		case 2: // '\002'
			break;

		case 1: // '\001'
			view.findViewById(R.id.recently_img_cancel).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.recently_item_delete_image_normal));
			break;
		case 0: // '\0'
			view.findViewById(R.id.recently_img_cancel).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.recently_item_delete_image_pressed));
			break;
		}
		return false;
	}
	
}
