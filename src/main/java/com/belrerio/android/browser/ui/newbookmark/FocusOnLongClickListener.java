/*
 * Long-press listener that makes the page name field focusable and gives it focus.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

//长按事件监听
final class FocusOnLongClickListener implements View.OnLongClickListener {
    final BookmarkerActivity activity;

    FocusOnLongClickListener(BookmarkerActivity bookmarkeractivity) {
        super();
        activity = bookmarkeractivity;
    }

    @Override
	public final boolean onLongClick(View view) {
        activity.pageNameEdit.setFocusable(true);
        activity.pageNameEdit.requestFocus();
        // Returning false leaves the long click unconsumed, so other handling still runs.
        return false;
    }
}
