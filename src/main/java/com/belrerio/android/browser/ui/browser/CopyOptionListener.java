package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;

/**
 * Item of the copy dialog: remembers the chosen option (0 copy, 1 copy and search) until OK.
 */
final class CopyOptionListener implements DialogInterface.OnClickListener {
    final SelectText owner;

    CopyOptionListener(SelectText owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SelectText.selectionState = which;
    }
}
