/*
 * Timer task that toggles the find dialog's soft keyboard with HIDE_NOT_ALWAYS; when scheduled on
 * a Timer, run executes on the Timer's thread.
 */
package com.belrerio.android.browser.ui.browser;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    ShowKeyboardTask(FindInPageDialog findInPageDialog) {
        this.dialog = findInPageDialog;
    }

    @Override
    public final void run() {
    	dialog.inputMethodManager.toggleSoftInput(0,
    			InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private final FindInPageDialog dialog;
}
