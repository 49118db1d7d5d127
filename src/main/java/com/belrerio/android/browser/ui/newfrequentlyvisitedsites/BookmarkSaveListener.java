/*
 * Handles the buttons of the new-bookmark dialog built in FrequentlyActivity.addBookmark. On the
 * positive button it reads the edited name, the url and the chosen folder position from that
 * dialog's view and hands them to the bookmark manager.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrerio.android.browser.R;

final class BookmarkSaveListener implements android.content.DialogInterface.OnClickListener {
    final FrequentlyActivity activity;
    private final View dialogView;

    BookmarkSaveListener(FrequentlyActivity activity, View dialogView)
    {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        default:
            break;

        // -1 is DialogInterface.BUTTON_POSITIVE; any other button just closes the dialog.
        case -1:
			EditText et = (android.widget.EditText) dialogView.findViewById(R.id.pageName);

			EditText se = (android.widget.EditText) dialogView.findViewById(R.id.pageUrl);

			String name = (et.getText().toString()).trim();
			String url = (se.getText().toString()).trim();
			Spinner mFolderSpinner = ((android.widget.Spinner) dialogView.findViewById(R.id.saveUrl));

			int position = mFolderSpinner.getSelectedItemPosition();

			// addBookmarkFromBrowser adds "http://" only to a url without a scheme.
			activity.bookmarkManager.addBookmarkFromBrowser(activity,name, url, position);
			// Refreshing the adapter makes getView check urlExists again, so the saved site's star
			// icon updates.
			FrequentlyActivity.adapter.notifyDataSetChanged();
			break;

        }
    }
}
