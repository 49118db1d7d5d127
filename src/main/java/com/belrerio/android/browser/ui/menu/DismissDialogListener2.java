/*
 * Click handler that closes the shared MenuHelper.dialog; the mode dialog's radio buttons use it.
 */
package com.belrerio.android.browser.ui.menu;

import android.view.View;

import com.belrerio.android.browser.util.DialogUtils;

final class DismissDialogListener2 implements View.OnClickListener {
	@Override
	public final void onClick(final View v) {
		DialogUtils.dismissDialog(MenuHelper.dialog);
	}
}
