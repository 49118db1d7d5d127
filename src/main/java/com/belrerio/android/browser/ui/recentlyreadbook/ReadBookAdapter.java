/*
 * Binds read-later entries (RankedLink) to list rows. getView inflates new_laterview_item only
 * when no view is recycled, caches its children in an ItemViewHolder, and fills in title, url and
 * a fixed bookmark icon. The list passed in is the one the rows read from, so the activity's later
 * changes to it show once the adapter is notified.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.RankedLink;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/**
 * 稍后阅读适配器
 */
public final class ReadBookAdapter extends ArrayAdapter {

	/** 记录稍后阅读中记录个数 */
	int count;
	/** 记录稍后阅读中结果List */
	private List bookList = null;
	/** 记录稍后阅读中适配器layoutID */
	private int layoutId = R.layout.new_laterview_item;

	public ReadBookAdapter(List list) {
		// The context is AppState.currentActivity, so that must already hold the hosting activity
		// when the adapter is built.
		super(AppState.currentActivity, R.layout.new_laterview_item, list);
		bookList = list;
		// count is taken once, here; a null list gives 0.
		count = bookList != null ? bookList.size() : 0;

	}

	public final int getCount() {
		// Returns the live size of the list, not count, so the list must not be null.
		return bookList.size();
	}

	/**
	 * 显示稍后阅读中每条记录
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ItemViewHolder holder = null;

		if (view == null) {

			new LinearLayout(getContext());
			LayoutInflater vi = null;
			vi = (LayoutInflater) super.getContext().getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutId, null);

			holder = new ItemViewHolder();

			holder.titleView = (TextView) view
					.findViewById(R.id.sub_item_listitem_text);
			holder.urlView = (TextView) view
					.findViewById(R.id.sub_item_listitem_url);
			holder.logoView = (ImageView) view.findViewById(R.id.sub_item_logo);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		// Rows are bound only when count, fixed at construction, was above zero. With an adapter
		// built on an empty list, rows added later are returned unfilled.
		if (bookList != null && count > 0) {
			RankedLink item = (RankedLink) bookList.get(position);
			if (item != null) {

				// A null title falls back to the default_title string.
				if (item.title != null) {
					holder.titleView.setText(item.title);
				} else {
					holder.titleView.setText(getContext().getString(
							R.string.default_title));
				}
				// url is trimmed here, so a null url throws.
				if ((item.url).trim().startsWith("http://")) {
				}
				holder.urlView.setText(item.url);
				holder.logoView.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bookmark_shuqian));

			}
		}
		return view;

	}
}
