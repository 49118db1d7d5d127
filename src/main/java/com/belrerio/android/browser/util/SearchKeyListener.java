/*
 * Dialog key listener that consumes the search key by returning true, so the dialog ignores it.
 * Every other key returns false and gets normal handling.
 */
package com.belrerio.android.browser.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class SearchKeyListener implements OnKeyListener {
    
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            flag = true;
        }
        return flag;
    }
}
