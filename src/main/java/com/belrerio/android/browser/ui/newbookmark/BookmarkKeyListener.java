/*
 * Key listener for bookmark manager dialogs. It swallows the search key, and on back it sets
 * autoRefresh so the add-bookmark dialog can be opened again.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 书签管理主页面键盘事件监听
 * 返回键
 * 
 */
final class BookmarkKeyListener implements DialogInterface.OnKeyListener {
	final BookmarkerActivity activity;

	BookmarkKeyListener(BookmarkerActivity bookmarkeractivity) {
		super();
		activity = bookmarkeractivity;
	}

	public final boolean onKey(DialogInterface dialoginterface, int i,
			KeyEvent keyevent) {
		switch (i) {
		default:
			break;

		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}
		case KeyEvent.KEYCODE_BACK:
			activity.autoRefresh = true;
			break;
		}
		// Back returns false, so the dialog still handles the key itself.
		return false;
	}
}
