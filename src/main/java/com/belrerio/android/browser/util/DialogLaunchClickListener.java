/*
 * Click handler that closes its dialog and then starts an activity for the stored target, using an
 * intent built by the owner's browser manager from a fresh empty intent. If no installed activity
 * can handle that intent, the failure is swallowed and nothing else happens.
 */
package com.belrerio.android.browser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class DialogLaunchClickListener implements View.OnClickListener {
	final PlayerDialogHelper owner;
	private final AlertDialog dialog;
	private final String target;
	private final Activity activity;
	
	
    DialogLaunchClickListener(final PlayerDialogHelper owner, final AlertDialog dialog, final String target, final Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The dismiss happens only while the dialog is still showing, and always before the launch
        // attempt.
        if (dialog.isShowing()) dialog.dismiss();
        try {
			Intent intent = new Intent();
			// Static factory reached through the owner's manager field
			intent = owner.browserManager.createVideoIntent(target, intent);
    		activity.startActivity(intent);	
    	}catch(ActivityNotFoundException ex){
    		// No handler was found, so this returns quietly with the dialog already closed.
    		BrowserUtils.noOp();
    	}
    }
    
}
