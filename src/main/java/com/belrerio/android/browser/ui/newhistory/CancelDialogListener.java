/*
 * Negative-button handler for the clear-history confirmation; its onClick does nothing, and the
 * dialog closes through standard AlertDialog button handling.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final HistoryClickListener clickListener;

	CancelDialogListener(HistoryClickListener hClickListener) {
		clickListener = hClickListener;
	}

	public final void onClick(DialogInterface dialoginterface, int j) {
	}
}
