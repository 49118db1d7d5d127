/*
 * Key listener for bookmark dialogs. It blocks the search key and dismisses the dialog on back,
 * without touching autoRefresh.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 键盘事件，返回时候，取消创建
 *
 */
final class DialogDismissKeyListener implements DialogInterface.OnKeyListener {

    final BookmarkerActivity activity;

    @Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
        switch (keyCode) {
            default:
                break;

            case KeyEvent.KEYCODE_SEARCH:
                return true;

            case KeyEvent.KEYCODE_BACK:
                dialog.dismiss();
                break;
        }
        // Returning false after dismissing lets the back key still reach the dialog's own
        // handling.
        return false;
    }

    DialogDismissKeyListener(BookmarkerActivity bookmarkeractivity) {
        super();
        activity = bookmarkeractivity;
    }
}
