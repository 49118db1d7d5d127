package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

final class DeleteSelectedListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;

    DeleteSelectedListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Only the positive button (-1) deletes the folder and its children. The list is reloaded
        // before being redrawn.
        switch (i) {
            case -1:
                activity.bookmarkManager.isDeletable(activity.currentBookmark);
                activity.reloadList();
                activity.refreshListView();
                break;
        }
    }
}
