/*
 * Opens the history entry the user taps, after an SDK check that may show a version dialog
 * instead.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.view.View;
import android.widget.ExpandableListView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.util.BrowserUtils;

final class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {

	final HistoryActivity activity;

	HistoryChildClickListener(HistoryActivity historyActivity) {
		activity = historyActivity;
	}

	public final boolean onChildClick(ExpandableListView expandablelistview, View view,
			int groupPosition, int childPosition, long l) {
		// When the SDK check fails, a version dialog is shown and kept in dialog2 so onDestroy can
		// dismiss it, and no page is opened.
		if (!BrowserUtils.isSdkAtLeastFour()) {

			activity.dialog2 = BrowserUtils.createTitleMessageDialog(
					R.string.version_title_message, R.string.version_alert_message,
					activity.dialogClickListener);

			activity.dialog2.show();
			return false;
		}
		HistoryItem child = (HistoryItem) activity.adapter.getChild( groupPosition, childPosition);
		HistoryBookmarkManager.setCurrentItem( child );
		// A null URL becomes an empty string, so the site record and openPage never receive null;
		// the record carries only the URL.
		String url = child.url == null ? "" : child.url;
		FavoriteItem2 item = new FavoriteItem2();
		item.url = url;
		HomeManager.getHomeManagerObject().addOrUpdateOneSite(item);
		HistoryBookmarkManager.openPage( url );
		// Returning false reports the click as not consumed.
		return false;
	}
}
