/*
 * Handles the buttons of DownloadTask's image save dialog. On confirm it prefers the hit-test
 * result's extra over the stored URL, takes the typed name without checks and starts the download.
 * Confirm then falls through, so both buttons hide the keyboard.
 */
package com.belrerio.android.browser.ui.imagesave;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
	final DownloadTask task;
	private final View view;

	SaveConfirmListener(final DownloadTask refactorDownloadTask, final View view) {
		task = refactorDownloadTask;
		this.view = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			String saveUrl = null;
			if (task.hitResult != null) {
				saveUrl = task.hitResult.getExtra();
			} else {
				saveUrl = task.imageUrl;
			}
			// The view passed in is the dialog's EditText, so this cast holds for DownloadTask's
			// dialog.
			final EditText editText = (EditText) view;
			String fileName = editText.getText().toString();
			AppState.downloadLinkKey = saveUrl;

			task.actionManager.startDownload(saveUrl, fileName, task.activity.getApplicationContext());

		case DialogInterface.BUTTON_NEGATIVE:
			BrowserUtils.hideKeyboard(view);
			return;
		}
	}

}
