/*
 * Checks the file name typed into the export dialog and then starts the manager's startSync. On
 * the positive button, the name from the pageName field gets ".html" appended, is tested with
 * isValidFileName, and must not already exist in the given directory. Each failed check shows a
 * long toast and stops. When all checks pass, a new progress dialog is shown, and startSync
 * receives the directory, the file name and the activity's message handler.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class ExportListener implements DialogInterface.OnClickListener {
    /**
     * This prefix is joined to the file name with no separator added: a directory of "dir/" and a
     * name of "a" check "dir/a.html".
     */
    private final String directory;
    final BookmarkerActivity activity;
    /**
     * The dialog's content view, which is searched for the pageName field at click time.
     */
    private final View view;

    ExportListener(BookmarkerActivity bookmarkerActivity, View view1,
            String s) {
        activity = bookmarkerActivity;
        view = view1;
        directory = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -1:
                try {
                    String fileName = null;
                    EditText editText = (EditText) view
                            .findViewById(R.id.pageName);
                    // A missing field counts as an empty name, so the no-file-name toast is shown.
                    if (editText != null) {
                        fileName = editText.getText().toString();
                    } else {
                        fileName = "";
                    }

                    // A name made only of spaces is rejected, but a name with spaces around it is
                    // kept untrimmed: " a " becomes " a .html".
                    if (fileName == null || "".equals(fileName.trim())) {
                        Toast.makeText(
                                this.activity,
                                this.activity
                                        .getResources()
                                        .getString(
                                                R.string.bookmark_export_no_file_name),
                                1).show();
                    } else {
                        String s = (new StringBuilder(String.valueOf(fileName))
                                .append(".html")).toString();
                        // The validity check sees the name with its extension, so "notes" is
                        // tested as "notes.html".
                        if (!BrowserUtils.isValidFileName(s)) {
                            Toast.makeText(
                                    this.activity,
                                    this.activity
                                            .getResources()
                                            .getString(
                                                    R.string.bookmark_export_filename_error),
                                    1).show();
                        } else {
                            boolean isExist = FileStorage
                                    .fileExists((new StringBuilder(
                                            String.valueOf(directory))
                                            .append(s)).toString());
                            // An existing file is never overwritten here, so the user has to enter
                            // another name.
                            if (isExist) {
                                Toast.makeText(
                                        this.activity,
                                        this.activity
                                                .getResources()
                                                .getString(
                                                        R.string.bookmark_export_filename_isexist),
                                        1).show();
                            } else {
                                // A fresh, non-cancelable progress dialog replaces the activity's
                                // previous one before startSync is given messageHandler.
                                activity.progressDialog2 = new ProgressDialog(
                                        this.activity);
                                DialogUtils
                                        .configureProgressDialog(activity.progressDialog2);
                                activity.progressDialog2
                                        .setMessage(this.activity
                                                .getString(R.string.export_system_bookmark));
                                activity.progressDialog2.setIndeterminate(true);
                                activity.progressDialog2.setCancelable(false);
                                activity.progressDialog2.show();
                                (new StringBuilder(
                                        ">>>>>> start to export bookmark... filename is "))
                                        .append(s).toString();
                                BrowserUtils.noOp();
                                // startSync is called after show(), so the progress dialog is
                                // already up when the work starts. This method never dismisses it.
                                activity.bookmarkManager.startSync(
                                        directory, s, activity.messageHandler);
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                break;
        }
    }

}
