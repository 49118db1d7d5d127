/*
 * Handles the popup's two buttons. The add button bookmarks the current page and redraws the list
 * when that succeeds. The manage button closes the popup and opens the full bookmark, history and
 * most-visited screen.
 */
package com.belrerio.android.browser.ui.quickbookmark;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.home.BookmarkHistoryMostvisitiedActivity;
import com.belrerio.android.browser.ui.menu.MenuHelper;

final class QuickBookmarkClickListener implements View.OnClickListener {
	final QuickBookmarkPopup popup;

	QuickBookmarkClickListener(final QuickBookmarkPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.quickbookmark_add_bookmark_button:
			// Without a current tab's web view, the previous title and url are reused, initially
			// empty strings.
			if (AppState.mainWebView != null) {
				popup.title = AppState.mainWebView.getTitle();
				popup.url = AppState.mainWebView.getPageUrl();
			}

			// The list is redrawn only when addBookmark reports success, and after that the
			// manager's selected folder is reset to none.
			if (QuickBookmarkPopup.bookmarkManager.addBookmark(AppState.currentActivity, popup.title, popup.url)) {
				popup.refreshPopup();
				QuickBookmarkPopup.bookmarkManager.setSelectedItem(null);
			}
			break;

		case R.id.quickbookmark_bookmark_manage_button:
			popup.dismiss();
			// Marks the menu as open before the new activity starts, with the "tab" extra set to
			// "0".
			AppState.isMenuOpen = true;
			final Bundle bundle = new Bundle();
			bundle.putString("tab", "0");
			MenuHelper.startActivityWith(bundle, AppState.currentActivity, BookmarkHistoryMostvisitiedActivity.class);
			break;

		default:
			break;
		}
	}
}
