/*
 * Receives the reply to the adapter's cloud count request, parses it with
 * UserDataManager.parseQuery into key/value pairs and writes the counts into the adapter's cloud
 * fields before asking the list to redraw. Failure replies show a toast on the current activity,
 * and any message other than 1120 shows a connection error toast.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;

import java.util.HashMap;

final class BackUpCountHandler extends Handler {
	final BackUpListAdapter adapter;

	BackUpCountHandler(BackUpListAdapter backUpListAdapter) {
		adapter = backUpListAdapter;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1120:
			// Only arg1 1100 is processed under what 1120; any other arg1 is dropped without a
			// toast.
			switch (msg.arg1) {
			case 1100:
				String queryString = String.valueOf(msg.obj);
				HashMap<String, String> syncResultMap = UserDataManager.getInstance().parseQuery(queryString);
				HashMap<String, String> errormsg = UserDataManager.getInstance().getErrorMessages();
				if (!syncResultMap.isEmpty()) {
					// Stored before the result is checked, so a failure code other than "0" still
					// makes getView show the cloud column; a reply without a result key stores
					// null, which hides the column.
					adapter.syncResult = syncResultMap.get("result");
					if ("1".equals(adapter.syncResult)) {
						// Each count is replaced only when its key is present, so a partial reply
						// keeps the earlier values for the other categories.
						if (syncResultMap.get("bookmarkCount") != null) {
							adapter.cloudBookmarkCount = Integer.valueOf(syncResultMap.get("bookmarkCount"));
						}
						if (syncResultMap.get("quicklinkCount") != null) {
							adapter.cloudQuickLinkCount = Integer.valueOf(syncResultMap.get("quicklinkCount"));
						}
						if (syncResultMap.get("readlistCount") != null) {
							adapter.cloudReadListCount = Integer.valueOf(syncResultMap.get("readlistCount"));
						}
						if (syncResultMap.get("gzcontentCount") != null) {
							adapter.cloudGzContentCount = Integer.valueOf(syncResultMap.get("gzcontentCount"));
						}
						adapter.notifyDataSetChanged();
					} else {

						String ecode;
						if (syncResultMap.containsKey("errorCode")) {
							ecode = syncResultMap.get("errorCode");
						} else {
							ecode = "70009999";
						}

						String errorString = errormsg.get(ecode);
						Toast.makeText(AppState.currentActivity, errorString, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			Toast.makeText(AppState.currentActivity, "ConnetError", Toast.LENGTH_SHORT).show();
		}
		super.handleMessage(msg);
	}
}
