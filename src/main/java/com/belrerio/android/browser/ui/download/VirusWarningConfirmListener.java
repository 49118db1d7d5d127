/*
 * Handles OK on the .apk warning by opening the activity's selectedItem through
 * startSelectedDownload, the same path used when no warning is needed.
 */
package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;

final class VirusWarningConfirmListener implements DialogInterface.OnClickListener {

    VirusWarningConfirmListener(DownloadActivity activity) {
        this.activity = activity;
    }

    final DownloadActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startSelectedDownload();
    }
}
