/*
 * Dialog button listener that dismisses the dialog whose button was clicked, whichever button it
 * was.
 */
package com.belrerio.android.browser.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final PlayerDialogHelper owner;

	DismissDialogListener(PlayerDialogHelper playerdialoghelper) {
		owner = playerdialoghelper;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
