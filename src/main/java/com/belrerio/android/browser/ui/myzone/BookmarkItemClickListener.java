/*
 * Handles taps in the bookmark list. Tapping the back row or a folder changes the shared
 * MZBookMarkActivity.listType (0 inside a folder, 1 at the top level), then reloads and rebinds
 * the list. Tapping a bookmark copies its name and URL into MyZoneTabActivity's static fields and
 * refreshes that activity's input boxes.
 */
package com.belrerio.android.browser.ui.myzone;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookmarkItem;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final MZBookMarkActivity activity;

    BookmarkItemClickListener(MZBookMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView av, final View v, final int position, final long id) {
        // Position 0 inside a folder is the return row added by loadBookmarks.
        if (position == 0 && MZBookMarkActivity.listType == 0) {
            // 返回顶层目录
            MZBookMarkActivity.listType = 1;
            // loadBookmarks has to run before refreshView, which builds a new adapter from the
            // list just loaded.
            activity.loadBookmarks();
            activity.refreshView();
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            BookmarkItem item = (BookmarkItem) av.getItemAtPosition(position);
            if ("1".equals(item.isDir)) {
                // 点击进入对应文件夹
                activity.bookmarkManager.setSelectedItem(item);
                MZBookMarkActivity.listType = 0;
                activity.loadBookmarks();
                activity.refreshView();
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }

            } else {
                MyZoneTabActivity.currentTitle = item.name;
                MyZoneTabActivity.currentUrl = item.url;
                // MyZoneTabActivity.onCreate stores itself in AppState.secondaryActivity, which is
                // what makes this cast work.
                MyZoneTabActivity mza = (MyZoneTabActivity) AppState.secondaryActivity;
                mza.refreshInputs();
            }
        }

    }
}
