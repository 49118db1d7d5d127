/*
 * Restarts a core update from the failure dialog that UpdateHandler shows. Only the positive
 * button acts: it puts up a fresh progress dialog and sends the cloud sync request, and the reply
 * is delivered to the controller's updateHandler.
 */
package com.belrerio.android.browser.updatemenu;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.util.DialogUtils;

final class CoreUpdateListener implements DialogInterface.OnClickListener {
    final UpdateMenuController owner;
    
    CoreUpdateListener(UpdateMenuController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The dialog is stored on the controller because UpdateHandler acts on a core update
            // reply only while this dialog is showing, and dismisses it there.
            owner.coreUpdateDialog = new ProgressDialog(AppState.currentActivity);
            DialogUtils.configureProgressDialog(owner.coreUpdateDialog);
            owner.coreUpdateDialog
                    .setMessage(AppState.currentActivity.getResources().getString(
                            R.string.core_update));
            owner.coreUpdateDialog.show();
            
            DeviceInfoManager.syncCloud(owner.updateHandler);
            break;
        }
    }
}
