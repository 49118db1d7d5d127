/*
 * Shows the activity's firstChapters as rows, each with a chapter name, and tags every row with
 * its book URL so a tap can open it in the reader. The count, the items and the positions all read
 * firstChapters directly, so that list must be changed on the main thread and followed by
 * notifyDataSetChanged.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookReadInfo;

final class RecentBookAdapter2 extends BaseAdapter {
    final NewRecentlyBookItemActivity activity;
    /**
     * These fields hold the row currently being built and are overwritten on every getView call.
     */
    private RelativeLayout itemView = null;
    private BookReadInfo bookItem = null;
    private TextView titleView;

    RecentBookAdapter2(NewRecentlyBookItemActivity newRecentlyBookItemActivity) {
        this.activity = newRecentlyBookItemActivity;
    }

    @Override
    public final int getCount() {
        return this.activity.firstChapters.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.firstChapters.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when the list passes one, and a new row is inflated only when
        // it passes none.
        if (view == null) {
            this.itemView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.recently_sub_list_item, null);
        } else {
            this.itemView = (RelativeLayout) view;
        }
        try {
            this.bookItem = (BookReadInfo) this.activity.firstChapters.get(position);
            this.titleView = (TextView) this.itemView.findViewById(R.id.recently_sub_item_chapter_name);
            // The URL tag is what RecentBookItemClickListener reads when the row is tapped.
            this.itemView.setTag(this.bookItem.getUrl());
            if (this.activity.firstChapters != null) {
                // Whitespace around the stored chapter name is trimmed before it is shown.
                this.titleView.setText(this.bookItem.chaptersName.trim());
            }
        } catch (Exception e) {
        }
        return this.itemView;
    }
}
