package com.belrerio.android.browser.ui.browser.browserbottom;

import android.content.DialogInterface;

/**
 * Clears the window button's background and enables the button again when the multi-window
 * dialog closes.
 */
final class BarDismissListener implements DialogInterface.OnDismissListener {
	final BrowserBottomBar bar;

	BarDismissListener(BrowserBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
        bar.windowLayout.setBackgroundResource(0);
        bar.windowLayout.setEnabled(true);
    }
}
