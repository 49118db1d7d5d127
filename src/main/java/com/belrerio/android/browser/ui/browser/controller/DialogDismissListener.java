/*
 * Re-enables the controller's toolbar button whenever the dialog is dismissed, which also happens
 * after a cancel or a button click closes it.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
   
    private final BrowserTabController owner;

    DialogDismissListener(BrowserTabController owner) {
        this.owner = owner;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.toolBar.button.setEnabled(true);
		
	}
}
