/*
 * A dialog click listener that does nothing, so the button only closes the dialog.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;

    NoOpClickListener(BrowserActionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {}
}
