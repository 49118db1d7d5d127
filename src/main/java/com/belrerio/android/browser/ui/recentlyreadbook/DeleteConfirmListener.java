/*
 * Confirms deletion of the one recently-read book that DeleteClickListener picked.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * Group position captured when the delete area was tapped.
	 */
	private final int num;
	final DeleteClickListener owner;

	DeleteConfirmListener(DeleteClickListener deleteclicklistener, int num) {
		owner = deleteclicklistener;
		this.num = num;
	}

	public final void onClick(DialogInterface dialoginterface, int which) {
		switch (which) {
		default:
			break;

		case DialogInterface.BUTTON_POSITIVE:
			int size = owner.adapter.groupList.size();
			// The position is checked against the current group count before any delete. For
			// example, num 3 with size 3 is ignored and nothing is deleted.
			if (num < size && size > 0) {
				((RecentlyReadBookActivity) owner.adapter.context)
						.showDeleteProgress();
				(new DeleteOneThread(owner.adapter)).start();
			}
			break;
		}
	}

}
