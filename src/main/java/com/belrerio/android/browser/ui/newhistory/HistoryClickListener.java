/*
 * Handles clicks from the clear and return buttons and from the long-press popup's add-bookmark
 * and delete rows, branching on the view id. The popup is dismissed first in every case. The popup
 * rows act on the item stored as current by the long press.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class HistoryClickListener implements View.OnClickListener {

	final HistoryActivity activity;

	HistoryClickListener(HistoryActivity ha) {
		activity = ha;
	}

	public final void onClick(View v) {
		HistoryItem item = HistoryBookmarkManager.getCurrentItem();

		BrowserUtils.dismissPopup(activity.popupWindow);

		switch (v.getId()) {
		case R.id.home_sub_bottom_clear_relativeLayout:
			// Confirming runs ClearConfirmListener; cancelling runs CancelDialogListener, whose
			// onClick is empty.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.dir_del_content_text)
					.setMessage(R.string.history_delete)
					.setPositiveButton(R.string.ok, new ClearConfirmListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener(this));

			activity.clearDialog = DialogUtils.configureAlertDialog(alertDialog.create());
			activity.clearDialog.show();
			break;
		case R.id.home_sub_bottom_return_relativeLayout:
			activity.finish();
			break;
		case R.id.bookmark_add_dir:
			HistoryBookmarkManager.showNewBookmarkDialog(item, activity);
			break; 
		case R.id.bookmark_delete:  
			activity.historyManager.insertHistory( item  );
			int count = activity.historyManager.countHistory();
			if(count <= 0) {
				activity.clearLayout.setVisibility(View.INVISIBLE);
			}
			// The child at the stored long-press positions is removed from every group list.
			// ArrayList.remove drops the first equal element in each list, so an equal item in
			// another group goes too. The screen then switches to the empty tip if nothing is
			// left.
			Object obj = activity.adapter.getChild(activity.groupPosition, activity.childPosition);
			int groupCount = activity.adapter.getGroupCount();
			for(int i = 0; i<groupCount; i++) {
				activity.adapter.getGroupItems(i).remove(obj);
			}
			activity.adapter.notifyDataSetChanged();
			activity.showListOrEmptyTip();
			Toast.makeText(activity, R.string.deleteSucess,
			Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

}
