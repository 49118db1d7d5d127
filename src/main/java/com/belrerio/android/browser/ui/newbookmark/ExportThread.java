/*
 * Runs on its own thread the removal confirmed in ExportConfirmListener. It reports the outcome to
 * the activity's message handler and then closes the activity's progress dialog.
 */
package com.belrerio.android.browser.ui.newbookmark;

final class ExportThread extends Thread {
    final ExportConfirmListener parent;

    ExportThread(ExportConfirmListener exportconfirmlistener) {
        super();
        parent = exportconfirmlistener;
    }

    @Override
    public final void run() {
        boolean flag;
        // In list type 0, success means the open folder's children were deleted. Otherwise clearAll
        // decides.
        if (BookmarkerActivity.listTypeFlag == 0)
            flag = parent.activity.bookmarkManager.removeChildren(parent.activity.bookmarkManager.getSelectedItem()) > 0L;
        else
            flag = parent.activity.bookmarkManager.clearAll();
        // Message 1 follows success and message 4 follows failure, and the handler decides what
        // each shows.
        if (flag)
            parent.activity.messageHandler.sendEmptyMessage(1);
        else
            parent.activity.messageHandler.sendEmptyMessage(4);
        parent.activity.progressDialog2.dismiss();
    }
}
