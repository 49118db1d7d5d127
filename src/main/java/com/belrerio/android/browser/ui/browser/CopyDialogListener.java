/*
 * OK listener that copies the selection, searches it too when the static selectionState is 1, and
 * always ends the selection afterwards.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;

/**
 * OK of the copy dialog: copies the selection, and for option 1 also searches it; the selection
 * then ends.
 */
final class CopyDialogListener implements DialogInterface.OnClickListener {
    final SelectText owner;

    CopyDialogListener(SelectText owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Copying runs before endSelection, while the selection still exists.
        SelectText.copySelectionToClipboard(owner);
        // Any other state only copies.
        if (SelectText.selectionState == 1) {
            SelectText.openSearchPanel(owner);
        }
        owner.endSelection();
    }
}
