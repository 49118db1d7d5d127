/*
 * Works the same way as MenuKeyDismissListener but shows the popup at the bottom of anchorView
 * directly, without the focus and outside-touch settings. PopupHelper.showPopupAtBottom installs
 * it. Only Menu key-down is consumed.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class MenuKeyShowListener implements View.OnKeyListener {
	private final PopupWindow popupWindow;
	private final View anchorView;

	MenuKeyShowListener(PopupWindow window, View anchorView) {
		this.popupWindow = window;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
				}
				result = true;
			}
		}
		return result;		
	}

}
