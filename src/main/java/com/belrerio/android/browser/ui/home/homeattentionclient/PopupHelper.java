/*
 * Creates full-width popup menus and shows them at the top or bottom of a view. showPopupAtBottom
 * also attaches a MenuKeyShowListener to keyView, so the Menu key then toggles that same popup.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public final class PopupHelper {

	public static PopupWindow createPopupWindow(View parentView, int menuHeight) {

		// The window spans the full width and is menuHeight pixels tall. Passing true makes it
		// focusable, so it can take key input while shown.
		PopupWindow popupWindow = new PopupWindow(parentView, LayoutParams.FILL_PARENT, menuHeight, true);
        // PopupWindow needs a background drawable to dismiss on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        parentView.setFocusableInTouchMode(true);
        return popupWindow;
	}

	/**
	 * 弹出菜单显示在页面顶部
	 * 
	 * @param anchorView
	 */
	public static void showPopupAtTop(PopupWindow popupWindow, View anchorView) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(anchorView, Gravity.TOP,
		                           0, 0);
	}

	/**
	 * 弹出菜单显示在页面底部，菜单键可切换显示
	 * 
	 * @param anchorView
	 * @param keyView
	 */
	public static void showPopupAtBottom(PopupWindow popupWindow, View anchorView, View keyView) {
		// keyView must be focusable in touch mode, or it receives no key events for the listener.
		keyView.setFocusableInTouchMode(true);
		keyView.setOnKeyListener(new MenuKeyShowListener(popupWindow, anchorView));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
}
