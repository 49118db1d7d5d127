/*
 * Handles a tap on a suggestion. Search entries are turned into a search request and opened at
 * once; other entries are copied into the URL box for editing.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.module.BookmarkItem2;
import com.belrerio.android.browser.util.BrowserUtils;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final InputUrlActivity activity;

	SuggestionClickListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		BookmarkItem2 item = (BookmarkItem2)parent.getAdapter().getItem(position);
		if (BrowserUtils.isSearchScheme(item.url)) {
			activity.openInputUrl(BrowserUtils.buildBaiduSearchUrl(item.url));
		} else {
			// Makes UrlTextWatcher skip reloading suggestions for the setText below, so the list
			// the user tapped stays in place.
			activity.suppressNextSuggest = Boolean.valueOf(false);
			activity.urlEditView.setText(item.url);
			Selection.setSelection(activity.urlEditView.getText(), activity.urlEditView.length());
			// The title stays in siteInfo and is saved by openInputUrl with whatever URL is
			// submitted later.
			activity.siteInfo.title = ((BookmarkItem2)parent.getAdapter().getItem(position)).title;

			// Shows the keyboard again so editing can continue, since SuggestionScrollListener
			// hides it whenever the list is dragged.
			activity.inm.showSoftInput(activity.urlEditView, 0);
			activity.softKeyHasShow = true;
		}
	}
}
