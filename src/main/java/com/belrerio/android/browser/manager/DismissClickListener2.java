/*
 * Dialog button listener that dismisses its dialog for any which value. It holds the
 * DownloadTaskManager passed to its constructor.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final DownloadTaskManager manager;

    DismissClickListener2(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
