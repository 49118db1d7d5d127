/*
 * Lets the Menu key close the font size dialog on key-down; every other key, Back included, goes
 * to the dialog's default handling.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FontSizeKeyListener implements DialogInterface.OnKeyListener {

	FontSizeKeyListener(FontSizeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_MENU	&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog.dismiss();
			r = true;
		}
		return r;
	}

	final FontSizeDialog owner;

}
