/*
 * Dialog button listener for adding a bookmark. The positive button saves the name and url at the
 * folder chosen in the spinner; the negative button cancels.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

/**
 * 添加书签对话框按钮事件监听
 * 
 */
final class AddBookmarkDialogClickListener implements DialogInterface.OnClickListener {
	final BookmarkerActivity activity;

	AddBookmarkDialogClickListener(BookmarkerActivity bookmarkeractivity) {
		super();
		activity = bookmarkeractivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {

		// -1 is DialogInterface.BUTTON_POSITIVE. autoRefresh is set to true first so the add
		// dialog can be opened again. If addBookmarkAtIndex reports failure, the dialog stays
		// open.
		case -1: {
			String name = "";
			String url = "";
			boolean addSuccess = false;
			activity.autoRefresh = true;
			name = activity.pageNameEdit.getText().toString();
			url = activity.pageUrlEdit.getText().toString();
			int locationIndex = activity.saveUrlSpinner
					.getSelectedItemPosition();
			addSuccess = activity.bookmarkManager.addBookmarkAtIndex(activity,
					name, url, locationIndex);

			if (addSuccess) {
				dialoginterface.dismiss();
				activity.reloadList();
				activity.refreshListView();
			}
			break;
		}
		// -2 is BUTTON_NEGATIVE; it also resets autoRefresh before closing.
		case -2:
			// 取消
			activity.autoRefresh = true;
			dialoginterface.dismiss();
			break;
		default:
			break;
		}
	}
}
