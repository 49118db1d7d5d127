/*
 * Handles taps on quick bookmark rows using the shared static mode, where 0 means a folder is open
 * with a return row at position 0 and 1 means the root list. Taps either move between root and
 * folders by changing the manager's selected item and the mode and then refreshing, or open a
 * bookmark's URL.
 */
package com.belrerio.android.browser.ui.quickbookmark;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.module.BookmarkItem;

final class QuickBookmarkItemClickListener implements AdapterView.OnItemClickListener {
	final QuickBookmarkPopup popup;

	QuickBookmarkItemClickListener(final QuickBookmarkPopup popup) {
		this.popup = popup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		if (position == 0 && QuickBookmarkPopup.mode == 0) { // if mode is return
			QuickBookmarkPopup.bookmarkManager.setSelectedItem(null); // folder is root folder
			QuickBookmarkPopup.mode = 1;
			popup.refreshPopup();
		} else {
			final BookmarkItem bItem = (BookmarkItem) parent.getItemAtPosition(position);
			if ("1".equals(bItem.isDir)) { // folder
				QuickBookmarkPopup.bookmarkManager.setSelectedItem(bItem);
				QuickBookmarkPopup.mode = 0;
				popup.refreshPopup();
			} else {
				if (bItem != null && bItem.url != null && !"".equals(bItem.url)) {
					// Only bookmarks with a non-empty URL are counted. The popup is dismissed
					// before loadUrl, which also resets mode to 1.
					HomeManager.getHomeManagerObject().addToPvCount("7", bItem.url);

				}
				popup.dismiss();
				popup.loadUrl(bItem);
			}
		}

	}

}
