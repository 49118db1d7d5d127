/*
 * Handles the buttons of the bookmark edit dialog. The positive button (-1) reads the name, URL
 * and spinner selection from the activity's fields and passes them to the bookmark manager's
 * editBookmark, then closes the dialog and redraws the list only when the manager returns true.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class AddBookmarkListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;

    AddBookmarkListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // -2 is the negative button: it dismisses the dialog and falls through to the default
        // case, which does nothing.
        switch (i) {
            case -2:
                dialoginterface.dismiss();
                // fall through

            default:
                break;

            case -1:
                String s = activity.pageNameEdit.getText().toString();
                String s1 = activity.pageUrlEdit.getText().toString();
                int j = (int) activity.saveUrlSpinner.getSelectedItemId();
                // On a false result neither dismiss nor the reload runs.
                if (activity.bookmarkManager.editBookmark(
                        AppState.currentActivity, s, s1, j)) {
                    dialoginterface.dismiss();
                    activity.reloadList();
                    activity.refreshListView();
                }
                break;
        }
    }
}
