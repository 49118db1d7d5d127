/*
 * Closes the popup when Menu or Back is pressed down while it has focus.
 */
package com.belrerio.android.browser.ui.quickbookmark;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles key presses on QuickBookmark.
 */
final class QuickBookmarkKeyListener implements View.OnKeyListener {
	final QuickBookmarkPopup popup;

	QuickBookmarkKeyListener(final QuickBookmarkPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				popup.dismiss();
			}
			// Always returns false, so the event is not consumed here and still reaches other
			// handlers, including the matching key-up.
			return false;
		default:
			break;
		}
		return false;
	}

}
