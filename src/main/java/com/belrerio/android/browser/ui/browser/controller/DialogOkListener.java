/*
 * Dialog button handler that re-enables the controller's toolbar button. The which argument is
 * ignored, so every button has the same effect.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
   
    private final BrowserTabController owner;

    DialogOkListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){

    	owner.toolBar.button.setEnabled(true);
    }

}
