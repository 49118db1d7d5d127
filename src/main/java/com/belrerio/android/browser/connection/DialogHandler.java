/*
 * Routes dialog button messages by what code (BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL) to
 * the OnClickListener carried in msg.obj, passing the dialog and the code. Every other code falls
 * to the default branch and does nothing.
 */
package com.belrerio.android.browser.connection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Put in place of an AlertDialog's button handler (BookmarkerActivity.patchDialogHandler): a
 * button press (what -1/-2/-3, obj the listener) runs the listener, and the automatic dismiss
 * that follows is dropped, so a dialog stays open until its listener dismisses it.
 */
public final class DialogHandler extends Handler {
	/**
	 * Held weakly so the handler does not keep the dialog alive. Once the dialog has been
	 * collected, the listener receives a null dialog.
	 */
	private final WeakReference dialog;

	public DialogHandler(Dialog dialog) {
		this.dialog = new WeakReference(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			// A button message whose obj is not an OnClickListener runs nothing.
			if (msg.obj instanceof DialogInterface.OnClickListener) {
				((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialog.get(), msg.what);
			}
			break;
		default:
			break;
		}
	}
}
