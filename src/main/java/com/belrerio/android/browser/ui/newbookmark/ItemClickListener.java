/*
 * Handles taps on bookmark rows after clearing any drag views. In list type 0, row 0 switches the
 * list to type 1. A folder row becomes the manager's selected item and switches to type 0. Any
 * other row has its URL counted and is passed to addQuickLink. Each type switch is followed by a
 * reload and a redraw.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.module.BookmarkItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarkerActivity activity;

    ItemClickListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        activity.clearDragViews();
        // Row 0 is treated specially only while listTypeFlag is 0; in other list types it is
        // handled like any other item.
        if (i == 0 && BookmarkerActivity.listTypeFlag == 0) {
            if (BookmarkerActivity.listTypeFlag == 0) {
                BookmarkerActivity.listTypeFlag = 1;
                activity.reloadList();
                activity.refreshListView();
            }
            return;
        }
        BookmarkItem bookmarkitem = (BookmarkItem) adapterview
                .getItemAtPosition(i);
        // An isDir of "1" marks a folder, and the folder is stored as the manager's selected item
        // before the reload.
        if ("1".equals(bookmarkitem.isDir)) {
            activity.bookmarkManager.setSelectedItem(bookmarkitem);
            BookmarkerActivity.listTypeFlag = 0;
            activity.reloadList();
            activity.refreshListView();
            return;
        }
        // The view count is recorded only for a non-empty URL, but addQuickLink runs either way.
        if (bookmarkitem != null && bookmarkitem.url != null
                && !"".equals(bookmarkitem.url))
            HomeManager.getHomeManagerObject().addToPvCount("7",
                    bookmarkitem.url);
        BookmarkerActivity.addQuickLink(activity, bookmarkitem);
    }
}
