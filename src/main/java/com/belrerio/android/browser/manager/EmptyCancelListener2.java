/*
 * Cancel listener for a DownloadTaskManager dialog that does nothing on cancel; Android still
 * dismisses a cancelled dialog by itself.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class EmptyCancelListener2 implements DialogInterface.OnCancelListener {
    final DownloadTaskManager manager;

    EmptyCancelListener2(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
