/*
 * On the positive button (-1), removes the children of the activity's current bookmark through the
 * manager, then reloads and redraws the list. Other buttons do nothing here.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

final class MoveSelectedListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;

    MoveSelectedListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -1:
                activity.bookmarkManager.removeChildren(activity.currentBookmark);
                activity.reloadList();
                activity.refreshListView();
                break;
        }
    }
}
