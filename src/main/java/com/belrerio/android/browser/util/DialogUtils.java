/*
 * Static helpers that prepare dialogs before they are shown and close them without null checks at
 * the call site. Each configure method changes the dialog it is given and returns that same
 * instance, so a call can wrap a freshly created dialog inline.
 */
package com.belrerio.android.browser.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnKeyListener;

public final class DialogUtils {
    
    /**
     * One stateless listener instance is shared by every dialog configured without its own
     * listener.
     */
    private static OnKeyListener keyListener = new SearchKeyListener();
    
    /**
     * Installs the shared listener and turns off cancelling by a tap outside the window. The back
     * key still reaches the dialog because the listener passes it on.
     */
    public static AlertDialog configureAlertDialog(AlertDialog alertdialog) {
        alertdialog.setOnKeyListener(keyListener);
        alertdialog.setCanceledOnTouchOutside(false);
        return alertdialog;
    }

    public static Dialog configureDialog(Dialog dialog) {
        dialog.setOnKeyListener(keyListener);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    /**
     * Works like configureAlertDialog but installs the caller's key listener in place of the
     * shared one.
     */
    public static Dialog configureDialogWithListener(Dialog dialog,
            OnKeyListener onkeylistener) {
        dialog.setOnKeyListener(onkeylistener);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static ProgressDialog configureProgressDialog(
            ProgressDialog progressdialog) {
        progressdialog.setOnKeyListener(keyListener);
        progressdialog.setCanceledOnTouchOutside(false);
        return progressdialog;
    }

    public static ProgressDialog configureProgressDialogWithListener(
            ProgressDialog progressdialog, OnKeyListener onkeylistener) {
        progressdialog.setOnKeyListener(onkeylistener);
        progressdialog.setCanceledOnTouchOutside(false);
        return progressdialog;
    }

    /**
     * Does nothing on null, so a dialog field that was never created can be passed.
     */
    public static void dismissAlertDialog(AlertDialog alertdialog) {
        if (alertdialog != null) {
            alertdialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dismissProgressDialog(ProgressDialog progressdialog) {
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
    }

}
