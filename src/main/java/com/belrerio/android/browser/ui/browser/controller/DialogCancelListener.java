/*
 * Re-enables the controller's toolbar button when the dialog it is attached to is cancelled, as
 * DialogDismissListener and DialogOkListener do for their events.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
   
    private final BrowserTabController owner;

    DialogCancelListener(BrowserTabController owner) {
        this.owner = owner;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.toolBar.button.setEnabled(true);
	}
    
}
