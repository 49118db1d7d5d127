/*
 * Binds each frequently visited site to a list row showing its title, its url passed through
 * stripHttp, a fixed logo and a star that reflects whether the url is bookmarked. Rows are
 * recycled through ViewHolder. Each bind attaches a StarClickListener that toggles the bookmark
 * through the adapter's BookmarkManager.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

public final class FrequentlyAdapter extends ArrayAdapter {

	List sites = null;
	BookmarkManager bookmarkManager = null;
	int siteCount;
	private int itemLayoutId = R.layout.new_frequently_item; //指定显示的item 布局

	/**
	 * The context comes from AppState.currentActivity, so that field must already hold the
	 * activity. The list is kept in sites so listeners can index it directly. siteCount is taken
	 * once here and is 0 for a null list.
	 */
	public FrequentlyAdapter(List sites) {
		super(AppState.currentActivity, R.layout.new_frequently_item, sites);
		this.sites = sites;
		siteCount = (this.sites != null) ? this.sites.size() : 0;
		bookmarkManager = new BookmarkManager();
	}

	public final  View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
		// reuses the cached views.
		if (row == null) {
			LinearLayout linearlayout = new LinearLayout(getContext());
			LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = layoutinflater.inflate(this.itemLayoutId, null);
			holder = new ViewHolder();
			holder.titleView = ((TextView) row.findViewById(R.id.sub_item_listitem_text));
			holder.urlView = ((TextView) row.findViewById(R.id.sub_item_listitem_url));
			holder.logoView = ((ImageView) row.findViewById(R.id.sub_item_logo));
			holder.starView = ((ImageView) row.findViewById(R.id.sub_item_star_img));
			holder.imageLayout = ((RelativeLayout) row.findViewById(R.id.sub_item_img_layout));
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// With no list or a count of zero, the row is returned without binding.
		if (sites == null || siteCount <= 0) {
			return row;
		}
		final FavoriteItem2 site = (FavoriteItem2) sites.get(position);
		if (site == null) {
			return row;
		}

		// Sets up the view first
		if (site.title != null)
			holder.titleView.setText(site.title);
		else
			holder.titleView.setText(getContext().getString(R.string.default_title));
		if (site.url != null)
			holder.urlView.setText(BrowserUtils.stripHttp(site.url));
		else
			holder.urlView.setText(""); //$NON-NLS-1$

		holder.logoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_shuqian));

		// A urlExists result of 1 is treated as bookmarked and shows the delete star; any other
		// result shows the add star.
		if (1 == bookmarkManager.urlExists(site.url)) {
			holder.starView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.favorites_delete));
		} else {
			holder.starView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.favorites_add_bookmark));
		}

		ImageView image = holder.starView;
		RelativeLayout imageLayout = holder.imageLayout;
		final FrequentlyAdapter adapter = this;

		if (imageLayout != null) {
			// A new listener is set on every bind and replaces the one a recycled row carried, so
			// the star always acts on this position.
			imageLayout.setOnClickListener(new StarClickListener(adapter,position, image));
		}

		return row;
	}
  
}
