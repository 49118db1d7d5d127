/*
 * Handles the buttons of the rename dialog opened by BrowserDownloadListener.showRenameDialog. On
 * confirm it checks the typed name. A blank name, or one with nothing before its last dot, reopens
 * the dialog with the original suggestion. Any other name records the URL and asks
 * BrowserActionManager to start the download. Both confirm and cancel end by hiding the keyboard.
 */
package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;

final class FileNameDialogListener implements DialogInterface.OnClickListener {
	final BrowserDownloadListener owner;
	private final EditText input;
	private final String url;
	private final String fileName;
	private final Handler handler;
	private final BrowserActionManager manager;
	private final View dialogView;

	FileNameDialogListener(final BrowserDownloadListener downloadListener, final EditText input, final String url,
			final String fileName, final Handler handler, final BrowserActionManager manager, final View dialogView) {
		owner = downloadListener;
		this.input = input;
		this.url = url;
		this.fileName = fileName;
		this.handler = handler;
		this.manager = manager;
		this.dialogView = dialogView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			final String finalFileName = input.getText().toString().trim();
			final int dotPos = finalFileName.lastIndexOf('.');
			// Rejects "" and "  .pdf" alike, since both leave nothing before the dot once trimmed;
			// "a." and names with no dot pass.
			if (finalFileName.length() == 0 || (dotPos >= 0 && finalFileName.substring(0, dotPos).trim().length() == 0)) {
				// Offers the original suggested name again, not the text the user typed.
				owner.showRenameDialog(url, fileName, handler);
				Toast.makeText(owner.context, R.string.file_name_request, Toast.LENGTH_LONG).show();
				return;
			}

			AppState.downloadLinkKey = url;

			manager.startDownload(url, finalFileName, owner.context);

		// There is no break above, so a confirmed download falls through to here and the keyboard
		// is hidden on both paths.
		case DialogInterface.BUTTON_NEGATIVE:
			BrowserUtils.hideKeyboard(dialogView);
			return;
		}
	}

}
