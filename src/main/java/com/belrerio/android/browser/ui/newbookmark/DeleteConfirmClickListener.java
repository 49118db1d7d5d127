/*
 * Click listener on a row's delete area. It looks up the row's bookmark by the position captured
 * when the row was drawn. It then shows a confirmation dialog quoting the bookmark's name, whose
 * buttons are handled by DeleteDialogClickListener.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookmarkItem;

/**
 * 文件夹项星的点击事件监听
 *
 */
final class DeleteConfirmClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	private final int position;

	DeleteConfirmClickListener(BookmarkAdapter bookmarkadapter, int i) {
		super();
		adapter = bookmarkadapter;
		position = i;
	}

	public final void onClick(View view) {
		final BookmarkItem bookmark = (BookmarkItem) adapter.items.get(position);
		String msg = AppState.currentActivity.getString(R.string.star_delete_message) + " \"" + bookmark.name + "\"?";

		// AppState.currentActivity must be a BookmarkerActivity here, because it is cast for
		// createDialog.
		BookmarkerActivity.createDialog((BookmarkerActivity) AppState.currentActivity,
				 AppState.currentActivity.getString(R.string.myCollection_delete),
				null, msg,new DeleteDialogClickListener(this,bookmark)).show();
	}
}
