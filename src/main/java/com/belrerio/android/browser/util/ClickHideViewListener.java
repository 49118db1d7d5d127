/*
 * Dialog button listener that hides the soft keyboard for the given view when a button is clicked,
 * but only if a BrowserActionManager was supplied.
 */
package com.belrerio.android.browser.util;

import android.content.DialogInterface;
import android.view.View;

import com.belrerio.android.browser.manager.BrowserActionManager;

/**
 * 对话框按钮点击后隐藏软键盘
 * 
 */
final class ClickHideViewListener implements DialogInterface.OnClickListener {
	private final BrowserActionManager popup;
	private final View view;

	ClickHideViewListener(BrowserActionManager actionManager, View view) {
		popup = actionManager;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		if (popup != null) {
			BrowserUtils.hideKeyboard(view);
		}
	}
}
