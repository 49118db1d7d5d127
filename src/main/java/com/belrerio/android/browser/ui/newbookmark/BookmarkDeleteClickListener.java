/*
 * Handles the folder popup menu. It closes the popup, then asks to delete the folder's contents,
 * asks to delete the folder itself, or opens the edit dialog.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 文件夹弹出菜单监听
 *
 */
final class BookmarkDeleteClickListener implements View.OnClickListener {
    final BookmarkerActivity activity;

    BookmarkDeleteClickListener(BookmarkerActivity bookmarkeractivity) {
        super();
        activity = bookmarkeractivity;
    }

    public final void onClick(View view) {
        BrowserUtils.dismissPopup(activity.popupWindow);
        switch (view.getId()) {
            default:
                break;

            // bookmark_deleteAll and bookmark_deleteBookmark open different confirmation dialogs.
            // The actual deletion happens in those dialogs, not here.
            case R.id.bookmark_deleteAll:
                BookmarkerActivity.showDeleteDirContentDialog(activity);
                break;

            case R.id.bookmark_deleteBookmark:
                BookmarkerActivity.showDeleteDirDialog(activity);
                break;

            case R.id.bookmark_editBookmark:
                activity.showEditDirDialog();
                break;
        }
    }
}
