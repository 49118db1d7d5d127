/*
 * Handles the entries of the per-bookmark popup menu. It closes the popup on every click, then
 * deletes, edits, opens the bookmark in a background window, or adds it as a quick link.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 书签项点击,弹出菜单事件
 * 编辑等监听
 *
 */
final class BookmarkActionClickListener implements View.OnClickListener {
	final BookmarkerActivity activity;

	BookmarkActionClickListener(BookmarkerActivity bookmarkeractivity) {
		super();
		activity = bookmarkeractivity;
	}

	public final void onClick(View view) {

		BrowserUtils.dismissPopup(activity.popupWindow);

		switch (view.getId()) {
		default:
			break;

		case R.id.bookmark_deleteBookmark:
			activity.deleteBookmark();
			break;

		case R.id.bookmark_editBookmark:
			activity.showEditBookmarkDialog();
			break;

		case R.id.bookmark_openback:
			// The item being acted on comes from bookmarkManager.getEditItem(). It is stored in
			// currentBookmark before its url is read.
			activity.currentBookmark = activity.bookmarkManager.getEditItem();
			String url = activity.currentBookmark.url;
			HomeManager.getHomeManagerObject().createWindowBg(AppState.sharedActivity, url);
			break;
			
		case R.id.bookmark_add_quicklink:
			activity.currentBookmark = activity.bookmarkManager.getEditItem();
			// MenuActions is built on AppState.currentActivity, not on this activity. The chosen
			// bookmark's name and url are passed on with the leading argument 1.
			MenuActions menuActions = new MenuActions(AppState.currentActivity);
			menuActions.addQuickLink(1, activity.currentBookmark.name, activity.currentBookmark.url);
			break;
		}
	}
}
