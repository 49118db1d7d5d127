/*
 * Reruns the controller's update check when the positive button of the failed-check dialog is
 * pressed. Any other button is ignored.
 */
package com.belrerio.android.browser.updatemenu;

import android.content.DialogInterface;

final class RetryUpdateListener implements DialogInterface.OnClickListener {
    
    final UpdateMenuController owner;
    
    RetryUpdateListener(UpdateMenuController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.checkUpdate();
        }
    }
}
