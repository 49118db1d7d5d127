/*
 * Handles the dialog asking whether to import bookmarks, but only when guideEnabled is set. It
 * dismisses the dialog and shows a progress dialog. On yes, it clears the first-run preference and
 * imports system bookmarks on an ImportThread; on no, it closes the progress dialog and clears the
 * same preference.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;

import com.belrerio.android.browser.manager.ConfigPrefs;

/**
 * 导入书签弹出是否同步书签对话框事件监听
 * 如果选择导入书签时，有两个按钮，是、否
 * 选择是的时候，导入第一次书签
 *
 */
final class ImportDialogClickListener implements DialogInterface.OnClickListener {
    final BookmarkerActivity activity;

    ImportDialogClickListener(BookmarkerActivity bookmarkeractivity) {
        super();
        activity = bookmarkeractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // If guideEnabled is false, the click is ignored and the dialog stays open.
        if (activity.guideEnabled) {
            activity.initProgressDialog();
            dialoginterface.dismiss();
            activity.progressDialog2.show();
            switch (i) {
                default:
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    ConfigPrefs.getInstance().setBoolean("bookamrkIsFirstCalled", false);
                    (new ImportThread(this)).start();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    activity.progressDialog2.dismiss();
                    ConfigPrefs.getInstance().setBoolean("bookamrkIsFirstCalled", false);
                    break;
            }
        }
    }
}
