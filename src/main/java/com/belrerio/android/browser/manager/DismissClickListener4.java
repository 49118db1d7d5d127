/*
 * Dialog button listener whose click only dismisses the dialog, whichever button was pressed; it
 * holds the DownloadTaskManager it was built with.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {
    final DownloadTaskManager manager;

    DismissClickListener4(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
