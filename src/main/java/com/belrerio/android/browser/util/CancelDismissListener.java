/*
 * Dialog cancel listener that reacts to a cancel by dismissing the same dialog it was handed, so
 * the cancelled dialog closes.
 */
package com.belrerio.android.browser.util;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final PlayerDialogHelper owner;

    CancelDismissListener(final PlayerDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

}
