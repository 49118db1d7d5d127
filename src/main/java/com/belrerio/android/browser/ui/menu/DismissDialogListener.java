package com.belrerio.android.browser.ui.menu;

import android.content.DialogInterface;

/**
 * The Class DismissDialogListener.
 * 
 * Action will dismiss the dialog.
 * 
 */
final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    /** The menu. */
    final MenuActions menu;

    /**
     * Instantiates a new dismiss dialog listener.
     * 
     * @param actions
     *            the actions
     */
    DismissDialogListener(MenuActions actions) {
        menu = actions;
    }

    /**
     * Every button just closes the dialog; whichButton is not checked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
