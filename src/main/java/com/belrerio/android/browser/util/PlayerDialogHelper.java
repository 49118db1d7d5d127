/*
 * Shows two dialogs about video playback: a download prompt and a player choice. One shared
 * instance holds the BrowserActionManager from its first creation, and both methods build a
 * DownloadTask from the calling activity and that manager. The download prompt is cached and
 * rebuilt only when the calling activity changes. The choice dialog is built fresh on every call,
 * and its two radio buttons get listeners that carry the dialog and the video URL. Both dialogs
 * pass through DialogUtils.configureAlertDialog before they are shown.
 */
package com.belrerio.android.browser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.imagesave.DownloadTask;

public final class PlayerDialogHelper {

    /**
     * Cached download prompt, valid only together with dialogActivity.
     */
    private AlertDialog dialog = null;

    /**
     * Activity the cached dialog was built for; a call from any other activity forces a rebuild.
     */
    private Activity dialogActivity = null;

    public static PlayerDialogHelper instance = null;

    BrowserActionManager browserManager = null;

    private PlayerDialogHelper(BrowserActionManager browserManager){
      this.browserManager = browserManager;
    }
    
    /**
     * Only the manager given on the first call is kept; the argument is ignored once the instance
     * exists.
     */
    public static PlayerDialogHelper getInstance(BrowserActionManager browserManager) {
        if (instance == null) {
            instance = new PlayerDialogHelper(browserManager);
        }
        return instance;
    }

    /**
     * The dialog is built once per activity and reused, so its texts and DownloadTask belong to the
     * activity it was built for. Later calls from that activity only show it again. The activity must be a
     * BrowserBaseActivity or the cast throws.
     */
    public AlertDialog showDownloadDialog(Activity activity) {
        Resources res = activity.getResources();
        DownloadTask downloadTask = new DownloadTask((BrowserBaseActivity) activity, browserManager);
        if (dialog == null || dialogActivity != activity) {
            dialogActivity = activity;
            dialog = new AlertDialog.Builder(activity).setTitle(res.getString(R.string.play_hints))
                    .setMessage(res.getString(R.string.choice_tiantian_player))
                    .setPositiveButton(res.getString(R.string.download_now), new InstallPlayerListener(this, downloadTask))
                    .setNegativeButton(res.getString(R.string.download_latter), new DismissDialogListener(this))
                    .setOnCancelListener(new CancelDismissListener(this)).create();
        }
        // Applied on every call, including when the cached dialog is reused.
        DialogUtils.configureAlertDialog(dialog);
        // Showing only when hidden lets repeated calls return the same visible dialog without
        // showing it twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public AlertDialog showPlayerChoiceDialog(Activity activity, final String url) {
        Resources res = activity.getResources();
        // The activity must be a BrowserBaseActivity here too, or the cast throws.
        DownloadTask downloadTask = new DownloadTask((BrowserBaseActivity) activity, browserManager);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout must supply the two radio buttons looked up below.
        View tplayerDialog = inflater.inflate(R.layout.tplayer_layout, null);
        RadioButton tiantianButton = (RadioButton) tplayerDialog.findViewById(R.id.tiantianButton);
        RadioButton otherButton = (RadioButton) tplayerDialog.findViewById(R.id.otherButton);

        // The cancel button has no listener, so pressing it only closes the dialog.
        AlertDialog choiceDialog = new AlertDialog.Builder(activity).setTitle(res.getString(R.string.play_hints_choice))
                .setView(tplayerDialog).setNegativeButton(res.getString(R.string.cancel), null).create();

        tiantianButton.setOnClickListener(new PlayerLaunchClickListener(this, choiceDialog, url));

        // Of the two listeners, only this one also receives the activity.
        otherButton.setOnClickListener(new DialogLaunchClickListener(this, choiceDialog, url, activity));

        DialogUtils.configureAlertDialog(choiceDialog);
        choiceDialog.show();
        return choiceDialog;
    }

}
