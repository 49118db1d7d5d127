/*
 * Handles the download dialog's cancel button. It cancels the active request when one is set and
 * marks the download as cancelled, so the handler's teardown in case 0 skips the update-error
 * toast.
 */
package com.belrerio.android.browser.ui.help;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	
	final CheckUpdateActivity activity;

	UpdateCancelListener(CheckUpdateActivity checkUpdateActivity) {
		super();
		this.activity = checkUpdateActivity;
	}
	
	public final void onClick(DialogInterface dialogInterface, int i) {
        if(this.activity.updateCallback!=null){
            this.activity.updateCallback.cancelRequest();
        }
        this.activity.downloadCancelled = true;
	}

}
