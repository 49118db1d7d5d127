/*
 * Closes the dialog the button belongs to, whichever button was pressed, and does not touch the
 * activity it holds.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final ReadModelActivity activity;

    DialogDismissListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
