/*
 * Submits the trimmed URL box text through openInputUrl when Enter goes down; blank input is
 * ignored.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements android.view.View.OnKeyListener {
	final InputUrlActivity activity;

	EnterKeyListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			String urlInput = activity.urlEditView.getText().toString().trim();

			if (!"".equals(urlInput)) {
				activity.openInputUrl(urlInput);

			}

		}

		// Returning false lets the editor and other handlers still process every key, Enter
		// included.
		return false;
	}

}
