/*
 * Lets the menu key close the reader's popup. A key-down (action 0) with code 82,
 * KeyEvent.KEYCODE_MENU, dismisses popupDialog and reports the key as consumed; every other key
 * returns false.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belrerio.android.browser.util.DialogUtils;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final ReadModelActivity activity;

    BackKeyListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean z = false;
        if (keyCode == 82 && event.getAction() == 0) {
            DialogUtils.dismissDialog(this.activity.popupDialog);
            z = true;
        }
        return z;
    }
}
