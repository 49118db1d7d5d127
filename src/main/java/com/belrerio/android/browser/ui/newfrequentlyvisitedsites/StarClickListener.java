/*
 * Toggles the bookmark state of one row's site when its star area is clicked, updates the star
 * icon and shows a long toast. The adapter's BookmarkManager does the lookup, the delete and the
 * insert.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.util.BrowserUtils;

final class StarClickListener implements View.OnClickListener {
	FavoriteItem2 site;

	final FrequentlyAdapter adapter;
	private final int position;
	private final ImageView starView;

	StarClickListener(FrequentlyAdapter adapter, int position, ImageView starView) {
		this.adapter = adapter;
		this.position = position;
		this.starView = starView;
		// The site is captured once, when getView binds the row.
		site = (FavoriteItem2) adapter.sites.get(position);

	}

	public final void onClick(View view) {
		// A urlExists result of 1 means the url is bookmarked, so it is removed by url; otherwise
		// it is added.
		if (1 == adapter.bookmarkManager.urlExists(site.url)) {
			String url = ((FavoriteItem2) adapter.sites.get(position)).url;
			adapter.bookmarkManager.deleteByUrl(url);
			starView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.favorites_add_bookmark));
			Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.delete_form_bookmark), Toast.LENGTH_LONG).show();
		} else {
			String topBookmarkFolder = "0";
			// A null title falls back to the default title. nextRankOf gives the rank for the new
			// bookmark, which is passed to addBookmarkAt as a string.
			String title = (site.title == null) ? adapter.getContext().getString(R.string.default_title) : site.title;
			int newRank = adapter.bookmarkManager.nextRankOf(topBookmarkFolder);
			adapter.bookmarkManager.addBookmarkAt(0, title, site.url, String.valueOf(newRank));
			starView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.favorites_delete));
			Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.add_to_bookmark), Toast.LENGTH_LONG).show();
		}
	}

}
