/*
 * Ties the soft keyboard to the URL box's focus: losing focus hides it via hideSoftkey, and
 * gaining focus shows it and records that in softKeyHasShow.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.view.View;

import com.belrerio.android.browser.util.BrowserUtils;

final class InputFocusListener implements View.OnFocusChangeListener {
	final InputUrlActivity activity;

	InputFocusListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == false) {
			// 输入框失去焦点时，隐藏虚拟键盘
			this.activity.hideSoftkey(this.activity.urlEditView);
		} else {
			// 显示虚拟键盘
			if (BrowserUtils.supportsShowSoftInput()) {
				activity.inm.showSoftInput(activity.urlEditView, 0);
				activity.softKeyHasShow = true;
			} else {
				if (BrowserUtils.supportsShowSoftInput()) {
					activity.inm.showSoftInput(activity.urlEditView, 0);
				} else {
					// When showSoftInput is not supported, the keyboard is toggled instead and the
					// flag is still set.
					activity.inm.toggleSoftInput(0, 2);
				}
				activity.softKeyHasShow = true;
			}
		}
	}

}
