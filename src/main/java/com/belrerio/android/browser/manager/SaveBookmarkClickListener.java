/*
 * Positive-button handler for the save-bookmark dialog. It reads the trimmed name, the url and the
 * saveUrl spinner position from HistoryBookmarkManager.bookmarkView. It then adds the bookmark
 * through the static dialogHelper and activity. Other buttons are ignored.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrerio.android.browser.R;

final class SaveBookmarkClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			EditText entitle = (EditText) HistoryBookmarkManager.bookmarkView
					.findViewById(R.id.pageName);
			EditText enurl = (EditText) HistoryBookmarkManager.bookmarkView
					.findViewById(R.id.pageUrl);
			// The static bookmarkView must be set before this click; input made only of spaces
			// becomes an empty string.
			String name = entitle.getText().toString().trim();
			String url = enurl.getText().toString().trim();
			int saveUrl = ((Spinner) HistoryBookmarkManager.bookmarkView
					.findViewById(R.id.saveUrl)).getSelectedItemPosition();

			HistoryBookmarkManager.dialogHelper.addBookmarkFromBrowser(HistoryBookmarkManager.activity, name, url, saveUrl);
			return;
		}
	}
}
