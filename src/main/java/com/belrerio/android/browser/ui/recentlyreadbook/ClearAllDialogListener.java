/*
 * Handles the read-later clear-all confirmation dialog, where only the positive button acts.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class ClearAllDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final LaterReadBookActivity activity;

	ClearAllDialogListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		case DialogInterface.BUTTON_POSITIVE:
			// The in-memory list is emptied as well as the stored records, so refreshList, called
			// last, redraws an empty list after finishIfEmpty has been given the activity.
			activity.books.clear();
			activity.laterReadManager.clearAll();
			Toast.makeText(activity, R.string.clear_all_sucess,
					Toast.LENGTH_LONG).show();
			activity.laterReadManager.finishIfEmpty(activity);
			activity.refreshList();
			break;
		default:
			break;
		}
	}

}
