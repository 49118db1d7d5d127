/*
 * Switches the title bar's bookmark button between its pressed and normal theme drawables as a
 * touch goes down and ends. This is skipped while AppState.homePageIndex is 0 or 2. Returning
 * false lets the click listener on the same button still get the touch.
 */
package com.belrerio.android.browser.ui.home.nav;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class BookmarkTouchListener implements View.OnTouchListener {
	final HomeTitleBar owner;

	BookmarkTouchListener(final HomeTitleBar owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// For index 0 or 2 the button keeps whatever background it already has.
		if (AppState.homePageIndex == 0
				|| AppState.homePageIndex == 2) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.bookmarkButton.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.home_top_bookmark_pressed));
		} else {
			// Cancel and up both restore the normal drawable; move events leave the pressed look
			// in place.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				owner.bookmarkButton
						.setBackgroundDrawable(BrowserUtils
								.loadThemeDrawable(R.drawable.home_top_bookmark_normal));
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					owner.bookmarkButton
							.setBackgroundDrawable(BrowserUtils
									.loadThemeDrawable(R.drawable.home_top_bookmark_normal));
				}
			}
		}

		return false;
	}

}
