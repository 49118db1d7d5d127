/*
 * Toggles a popup with the Menu key. On key-down it dismisses the window if it is showing,
 * otherwise shows it at the top of anchorView through PopupHelper.showPopupAtTop, and consumes the
 * event. Other keys and key-up are left unhandled.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class MenuKeyDismissListener implements View.OnKeyListener {
	private final PopupWindow window;
	private final View anchorView;

	MenuKeyDismissListener(PopupWindow window, View anchorView) {
		this.window = window;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (window.isShowing()) {
					window.dismiss();
				} else {
					PopupHelper.showPopupAtTop(window, anchorView);
				}
				result = true;
			}
		}
		return result;
	}
}
