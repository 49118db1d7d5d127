/*
 * Handles the bookmark manager's top bar: back, the menu button, send and add folder. Back and the
 * menu both depend on the static BookmarkerActivity.listTypeFlag. The menu button attaches
 * bookmarkManagerPopup, sets which entries look enabled, then shows it in menu mode. Send opens
 * the add-bookmark dialog only while autoRefresh is true and clears it, so a second tap opens
 * nothing more.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 书签管理主界面菜单点击事件监听
 *
 */
final class BookmarkMenuClickListener implements View.OnClickListener {
	final BookmarkerActivity activity;

	BookmarkMenuClickListener(BookmarkerActivity bookmarkeractivity) {
		super();
		activity = bookmarkeractivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_report_back:
			// With listTypeFlag at 0, back sets it to 1 and reloads the list instead of closing;
			// with any other value it finishes the activity. Example: the first back at flag 0
			// reloads, and the next back, now at flag 1, closes.
			if (BookmarkerActivity.listTypeFlag == 0) {
				BookmarkerActivity.listTypeFlag = 1;
				activity.reloadList();
				activity.refreshListView();
			}else{
				activity.finish();
			}
			break;
		case R.id.app_report_add:
			// The popup window returned here is kept in activity.popupWindow, which the popup's
			// entry listeners dismiss before they act.
			activity.popupWindow = activity.newBookmarkView.attachContent(activity.bookmarkManagerPopup);
			boolean hasChildren;
			// The clear entry is enabled only if there is something to clear. That is
			// hasChildren(false) when the flag is 0, and hasRootEntries otherwise.
			if (BookmarkerActivity.listTypeFlag == 0) {
				hasChildren = activity.bookmarkManager.hasChildren(false);
			}else{
				hasChildren = activity.bookmarkManager.hasRootEntries();
			}
			
			ImageView deleteLayoutIcon = (ImageView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_clear_img);
			TextView deleteLayoutText = (TextView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_clear_tv);
			LinearLayout deleteLayout = (LinearLayout) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_clear);
			// 清除书签导航不可用状态
			if (!hasChildren) {
				deleteLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.center_pop_menu_clear_un));
				deleteLayoutText.setTextColor(activity.getResources().getColor(
						R.color.gray));
				deleteLayout.setEnabled(false);
			} else {
				deleteLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.center_pop_menu_clear));
				deleteLayoutText.setTextColor(activity.getResources().getColor(
						R.color.white));
				deleteLayout.setEnabled(true);
			}
			// 导入书签导航不可用状态
			ImageView importLayoutIcon = (ImageView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_import_img);
			TextView importLayoutText = (TextView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_import_tv);
			LinearLayout importLayout = (LinearLayout) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_import);
			// Import is disabled whenever the flag is 0 and enabled otherwise, regardless of what
			// the list holds.
			if (BookmarkerActivity.listTypeFlag == 0) {
				importLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bookmark_menu_importbookmark_un));
				importLayoutText.setTextColor(activity.getResources().getColor(
						R.color.gray));
				importLayout.setEnabled(false);
			} else {
				importLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bookmark_menu_importbookmark_normal));
				importLayoutText.setTextColor(Color.WHITE);
				importLayout.setEnabled(true);
			}
			
			//导出书签导航可用状态
			ImageView exportLayoutIcon = (ImageView) activity.bookmarkManagerPopup
			.findViewById(R.id.bookmark_export_img);
			TextView exportLayoutText = (TextView) activity.bookmarkManagerPopup
			.findViewById(R.id.bookmark_export_tv);
			// Export, sync, add bookmark and add folder are always drawn in their enabled look.
			// Only their icon and text color are set here; setEnabled is not called on them.
			exportLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bookmark_menu_exportbookmark));
			exportLayoutText.setTextColor(Color.WHITE);
			
			//同步书签导航可用状态
			ImageView synLayoutIcon = (ImageView) activity.bookmarkManagerPopup
			.findViewById(R.id.bookmark_syn_img);
			TextView synLayoutText = (TextView) activity.bookmarkManagerPopup
			.findViewById(R.id.bookmark_syn_tv);
			synLayoutIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.recent_menu_data_backup));
			synLayoutText.setTextColor(Color.WHITE);
			
			// 添加书签导航可用状态
			ImageView addLayoutIcon = (ImageView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_add_bookmark_img);
			TextView addLayoutText = (TextView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_add_bookmark_tv);
			addLayoutIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_menu_add_bookmark));
			addLayoutText.setTextColor(Color.WHITE);
			// 添加目录导航可用状态
			ImageView addDirLayoutIcon = (ImageView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_add_dir_img);
			TextView addDirLayoutText = (TextView) activity.bookmarkManagerPopup
					.findViewById(R.id.bookmark_add_dir_tv);
			addDirLayoutIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_menu_add_dir));
			addDirLayoutText.setTextColor(Color.WHITE);
			activity.newBookmarkView.showMenuMode();
			break;

			
		case R.id.app_report_send:
			// autoRefresh works as a one-shot guard. It is set back to true by the add dialog's
			// buttons and by BookmarkKeyListener on back.
			if (activity.autoRefresh) {
				activity.autoRefresh = false;
				activity.showAddBookmarkDialog();
			}
			break;
		case R.id.bottom_add_bookmark_dir:
			BookmarkerActivity.showAddDirDialog(activity);
			break;
		default:
			break;
		}
	}
}
