/*
 * Handles the buttons of the folder-name dialog. The negative button closes the dialog. The
 * positive button reads the pageName field, using an empty string if the field is missing, and
 * asks the bookmark manager to add a folder by that name.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belrerio.android.browser.R;

final class NameInputListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;
    private final View view;

    NameInputListener(BookmarkerActivity bookmarkerActivity, View view1) {
        activity = bookmarkerActivity;
        view = view1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            default:
                return;

            case -2:
                dialoginterface.dismiss();
                return;

            case -1:
                break;
        }
        try {
            EditText edittext = (EditText) view.findViewById(R.id.pageName);
            String s;
            if (edittext != null)
                s = edittext.getText().toString();
            else
                s = "";
            // On a false result the method returns with the dialog open and no reload. On success
            // it dismisses the dialog, and the list is reloaded and redrawn after the try block.
            if (!activity.bookmarkManager.addFolderByName(s))
                return;
            dialoginterface.dismiss();
        } catch (Exception exception) {
        }
        activity.reloadList();
        activity.refreshListView();
    }
}
