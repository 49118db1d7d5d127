/*
 * Receives result messages for bookmark import, export and clear work and updates
 * BookmarkerActivity on the handler's thread. Depending on the code in what, it dismisses
 * progressDialog2 if it is showing, reloads and redraws the list, shows long toasts and resets
 * bookmarkManager.quickMode. Codes that match no branch are ignored.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UploadManager;

import java.util.HashMap;

/**
 * 书签管理主线程类
 * 用于操作书签导入、导出、清除书签时数据加载页面
 *
 */
final class BookmarkerHandler extends Handler {
    final BookmarkerActivity activity;

    BookmarkerHandler(BookmarkerActivity bookmarkeractivity) {
        super();
        activity = bookmarkeractivity;
    }

    @Override
	public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Code 1 only refreshes the list and does not touch the progress dialog.
        if (message.what == 1) {
            activity.reloadList();
            activity.refreshListView();
        } else if (message.what == 2) {
            if (activity.progressDialog2 != null && activity.progressDialog2.isShowing())
            	activity.progressDialog2.dismiss();
            activity.reloadList();
            activity.refreshListView();
            // AppState.activeTabIndex is reused as the row to scroll to. It is applied only when
            // it lies in 0..getCount()-1; for example, index 5 with 3 rows is skipped.
            if (activity.bookmarkListView != null && AppState.activeTabIndex >= 0 && AppState.activeTabIndex < activity.bookmarkListView.getCount())
            	activity.bookmarkListView.setSelection(AppState.activeTabIndex);
            activity.bookmarkManager.quickMode = false;
        } else if (message.what == 3) {
        	
            if (activity.progressDialog2 != null && activity.progressDialog2.isShowing())
            	activity.progressDialog2.dismiss();
            // A toast duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, R.string.bookmark_import_erroe, 1).show();
            activity.bookmarkManager.quickMode = false;
        } else if (message.what == 4)
            Toast.makeText(activity, R.string.bookmark_clear_failure, 1).show();
        else if (message.what == 5) {
            if (activity.progressDialog2 != null && activity.progressDialog2.isShowing())
            	activity.progressDialog2.dismiss();
            activity.reloadList();
            activity.refreshListView();
            Toast.makeText(activity, activity.getResources().getString(R.string.bookmark_export_failed), 1).show();
        } else if (message.what == 6) {
            // Code 6 expects obj to be a HashMap with a "fileName" entry, which is appended to the
            // success text.
            String s = (String) ((HashMap) message.obj).get("fileName");
            if (activity.progressDialog2 != null && activity.progressDialog2.isShowing())
            	activity.progressDialog2.dismiss();
            activity.reloadList();
            activity.refreshListView();
            
            Toast.makeText(activity, (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.bookmark_export_success)))).append(s).toString(), 1).show();
        } else if (message.what == UploadManager.maxTasks) {
            if (activity.progressDialog2 != null && activity.progressDialog2.isShowing())
            	activity.progressDialog2.dismiss();
            activity.reloadList();
            activity.refreshListView();
            Toast.makeText(activity, R.string.quickbookmark_add_bookmark_full, 1).show();
            activity.bookmarkManager.quickMode = false;
            // Besides quickMode, this branch also clears AppState.isBookmarkLimitReached after
            // showing the limit toast.
            AppState.isBookmarkLimitReached = false;
        }
    }
}
