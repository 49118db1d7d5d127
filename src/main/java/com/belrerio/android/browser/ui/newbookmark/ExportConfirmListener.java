/*
 * Closes the confirm dialog and shows the activity's progress dialog. The positive button starts
 * an ExportThread, which does the work and dismisses the progress dialog itself. Every other
 * button dismisses the progress dialog right away.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

final class ExportConfirmListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;

    ExportConfirmListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.progressDialog2.show();
        switch (i) {
            case -3:
                activity.progressDialog2.dismiss();
                break;

            // -1 is the positive button. The thread receives this listener to reach the activity.
            case -1:
                ExportThread exportthread = new ExportThread(this);
                exportthread.start();
                break;

            case -2:
            default:
                activity.progressDialog2.dismiss();
                break;
        }
    }
}
