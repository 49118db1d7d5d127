/*
 * On the dialog, the Back key clears a stored preference flag and closes the dialog, and the
 * Search key is consumed so that it does nothing.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belrerio.android.browser.manager.ConfigPrefs;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final BookmarkerActivity activity;

    DialogKeyListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i,
            KeyEvent keyevent) {
        // Key code 4 is Back, and returning false leaves the event unconsumed after the dismiss.
        // Key code 84 is Search.
        if (i == 4) {
            ConfigPrefs.getInstance();
            ConfigPrefs.setBoolean("bookamrkIsFirstCalled", false);
            dialoginterface.dismiss();
            return false;
        }
        if (i == 84)
            return true;
        else
            return false;
    }
}
