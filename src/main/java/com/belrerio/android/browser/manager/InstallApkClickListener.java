/*
 * Opens the system package installer for an APK file when the dialog button is clicked.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class InstallApkClickListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final String apkPath;
    private final Context context;

    InstallApkClickListener(BrowserActionManager owner, String apkPath,
            Context context) {
        this.owner = owner;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Needed because the stored Context may not be an Activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
