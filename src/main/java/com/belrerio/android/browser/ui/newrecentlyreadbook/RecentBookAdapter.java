/*
 * Adapter for NewRecentlyBookActivity's list. Count and items are read straight from the
 * activity's recentChapters, so a removal there shows after notifyDataSetChanged. getView reuses
 * convertView or inflates recently_list_item, then fills the icon, book name and latest-chapter
 * text from the BookReadInfo at that position. While binding it also writes that record into the
 * activity's shared currentRecord.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.util.BrowserUtils;

final class RecentBookAdapter extends BaseAdapter
{
  /**
   * This is the row being bound; it is reassigned at the start of each getView.
   */
  private RelativeLayout itemView = null;

  RecentBookAdapter(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final int getCount()
  {
    return this.activity.recentChapters.size();
  }

  public final Object getItem(int position)
  {
    return this.activity.recentChapters.get(position);
  }

  public final long getItemId(int position)
  {
    // Row ids are positions, so an id changes when earlier rows are removed.
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      this.itemView = ((RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.recently_list_item, null));
    else
      this.itemView = ((RelativeLayout)convertView);
    // Any exception while binding is caught, and the row's texts are cleared before it is
    // returned.
    try
    {
      // This write happens on every bind, so after scrolling currentRecord holds the last row
      // drawn. ItemActionClickListener sets it again before a delete.
      this.activity.currentRecord = ((BookReadInfo)this.activity.recentChapters.get(position));
      this.iconView = ((ImageView)this.itemView.findViewById(R.id.recently_item_icon));
      this.iconView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read__recently_history));
      this.bookNameText = ((TextView)this.itemView.findViewById(R.id.recently_item_bookname_text));
      this.chapterText = ((TextView)this.itemView.findViewById(R.id.recently_item_chapter_text));
      // recordList is indexed with the same position as recentChapters. If it is shorter, the
      // IndexOutOfBoundsException lands in the catch and both texts are blanked.
      if (this.activity.recordList.get(position) != null) {
        this.bookNameText.setText(this.activity.currentRecord.bookName);
      }
      // The chapter line is the recently_nearest_chapter prefix followed by the trimmed
      // chaptersName. A null chaptersName throws into the catch.
      if (this.activity.recentChapters != null)
        this.chapterText.setText(this.activity.getResources()
          .getString(R.string.recently_nearest_chapter) + this.activity.currentRecord.chaptersName.trim());
    }
    catch (Exception e)
    {
      ((TextView)this.itemView.findViewById(R.id.recently_item_bookname_text)).setText("");
      ((TextView)this.itemView.findViewById(R.id.recently_item_chapter_text)).setText("");
    }

    return this.itemView;
  }

  final NewRecentlyBookActivity activity;
  private TextView bookNameText;
  private ImageView iconView;
  private TextView chapterText;
}
