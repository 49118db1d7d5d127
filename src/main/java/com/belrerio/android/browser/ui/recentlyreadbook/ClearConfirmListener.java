/*
 * Confirms clear-all: when books are listed, it shows the delete progress and starts
 * DeleteAllThread, whose message 11 lets ResultHandler close the screen.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.content.DialogInterface;

final class ClearConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final RecentlyReadBookActivity activity;
	ClearConfirmListener(RecentlyReadBookActivity recentlyreadbookactivity){
		activity = recentlyreadbookactivity;
	}
	
	public final void onClick(DialogInterface dialoginterface, int i) {
			switch (i) {

			case DialogInterface.BUTTON_POSITIVE:
				// With an empty list nothing runs and no progress dialog appears.
				if (activity.lastChapters.size() > 0) {
					activity.showDeleteProgress();
					(new DeleteAllThread(this)).start();
				}
				break;
			}
		}
}
