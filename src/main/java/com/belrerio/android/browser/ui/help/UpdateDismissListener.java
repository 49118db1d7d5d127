/*
 * Runs when the download progress dialog is dismissed. It acts only while the activity still holds
 * downloadDialog: it cancels the request when one is set and flags the download as cancelled.
 */
package com.belrerio.android.browser.ui.help;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnDismissListener {
	
	final CheckUpdateActivity activity;

    UpdateDismissListener(CheckUpdateActivity checkUpdateActivity){
        super();
        this.activity = checkUpdateActivity;
        return;
    }
    
    public final void onDismiss(DialogInterface dialogInterface) {
        if(this.activity.downloadDialog!=null){
            if(this.activity.updateCallback!=null){
                this.activity.updateCallback.cancelRequest();
            }
            this.activity.downloadCancelled = true;
        }
        return;
    }

}
