/*
 * If the user cancels a dialog, dismisses the progress dialog and then opens the stored URL in the
 * player anyway.
 */
package com.belrerio.android.browser.manager;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BrowserActionManager owner;
    private final Dialog dlgProgress;
    private final String url;

    DialogCancelListener(BrowserActionManager owner, Dialog dlgProgress, String url) {
        this.owner = owner;
        this.dlgProgress = dlgProgress;
        this.url = url;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dlgProgress.dismiss();
        owner.openPlayer(url);
    }
}
