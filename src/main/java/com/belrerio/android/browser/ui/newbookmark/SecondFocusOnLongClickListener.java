/*
 * Long-press listener that makes the page url field focusable and focuses it. It returns false, so
 * the long click is not consumed.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

/**
 * 长按时让网址输入框获取焦点
 *
 */
final class SecondFocusOnLongClickListener implements View.OnLongClickListener {
	final BookmarkerActivity activity;

	SecondFocusOnLongClickListener(BookmarkerActivity mybookmarkactivity) {
		super();
		activity = mybookmarkactivity;
	}

	public final boolean onLongClick(View view) {
		activity.pageUrlEdit.setFocusable(true);
		activity.pageUrlEdit.requestFocus();
		return false;
	}
}
