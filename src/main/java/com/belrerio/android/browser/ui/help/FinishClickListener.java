/*
 * Click handler that closes the HelpActivity it was built with, whatever view was tapped.
 */
package com.belrerio.android.browser.ui.help;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final HelpActivity activity;

	FinishClickListener(final HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
