/*
 * Handles the buttons of the new-folder dialog. The positive button trims the name taken from the
 * activity's name field and asks the bookmark manager to add a folder, and only on success closes
 * the dialog, reloads the list and redraws it.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class AddFolderListener implements DialogInterface.OnClickListener {

    AddFolderListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            // -2 is the negative button: it dismisses the dialog and falls through to the default
            // case, which does nothing.
            case -2:
                dialoginterface.dismiss();
                // fall through

            default:
                break;

            case -1:
                String s = activity.pageNameEdit.getText().toString();
                if (s != null)
                    s = s.trim();
                if (activity.bookmarkManager.addFolder(
                        AppState.currentActivity, s)) {
                    dialoginterface.dismiss();
                    activity.reloadList();
                    activity.refreshListView();
                }
                break;
        }
    }

    final BookmarkerActivity activity;
}
