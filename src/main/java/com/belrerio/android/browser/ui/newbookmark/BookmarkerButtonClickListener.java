/*
 * Handles the entries of the bookmark manager's menu popup. After closing the popup, it adds a
 * bookmark or folder, clears, exports, imports through the file manager, or opens sync.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 书签管理主页面菜单栏按钮点击事件
 *
 */
final class BookmarkerButtonClickListener implements View.OnClickListener {
	final BookmarkerActivity activity;

	BookmarkerButtonClickListener(BookmarkerActivity bookmarkeractivity) {
		super();
		activity = bookmarkeractivity;
	}

	public final void onClick(View view) {
		BrowserUtils.dismissPopup(activity.popupWindow);

		switch (view.getId()) {
		default:
			break;

		case R.id.bookmark_add_bookmark:
			// This uses the same one-shot autoRefresh guard as the top bar's send button, so the
			// add dialog cannot be opened twice.
			if (activity.autoRefresh) {
				activity.autoRefresh = false;
				activity.showAddBookmarkDialog();
			}
			break;

		case R.id.bookmark_add_dir:
			BookmarkerActivity.showAddDirDialog(activity);
			break;

		case R.id.bookmark_clear:
			BookmarkerActivity.showClearBookmarkDialog(activity);
			break;

		case R.id.bookmark_export:
			BookmarkerActivity.showExportBookmarkDialog(activity);
			break;

		case R.id.bookmark_import:
			activity.openFileManager();
			break;

		case R.id.bookmark_syn:
			// A non-empty AppState.lastCookie opens the user center; otherwise the login screen is
			// started. Either way this activity then finishes.
			if (!"".equals(AppState.lastCookie)) {
				activity.startActivityWithExtras(activity, UserCenterActivity.class, null);
			}else{
				UserDataManager.getInstance().startLoginActivity(activity, null);
			}
			activity.finish();
		}
	}
}
