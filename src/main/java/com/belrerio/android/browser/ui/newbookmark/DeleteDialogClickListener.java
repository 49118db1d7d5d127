/*
 * Confirmation dialog listener. On the positive button (-1) it removes the bookmark through the
 * adapter's BookmarkManager and refreshes the current BookmarkerActivity; other buttons do
 * nothing.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookmarkItem;

/**
 * 删除确认对话框点击事件监听
 * 
 * 
 */
final class DeleteDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DeleteConfirmClickListener parentListener;
	private final BookmarkItem bookmark;

	DeleteDialogClickListener(DeleteConfirmClickListener deleteconfirmclicklistener,
			BookmarkItem bookmarkitem) {
		super();
		parentListener = deleteconfirmclicklistener;
		bookmark = bookmarkitem;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		default:
			break;
		case -1:
			// Folders (isDir "1") go to isDeletable; all other items go to deleteItem.
			if ("1".equals(bookmark.isDir)) {
				parentListener.adapter.dataManager.isDeletable(bookmark);
			} else {
				parentListener.adapter.dataManager.deleteItem(bookmark);
			}
			// The refresh is skipped if the current activity is no longer a BookmarkerActivity.
			if (AppState.currentActivity instanceof BookmarkerActivity) {
				((BookmarkerActivity) AppState.currentActivity).reloadList();
				((BookmarkerActivity) AppState.currentActivity).refreshListView();
			}
			break;
		}
	}
}
