/*
 * Click listener that closes the multi-window panel through HomeManager.dissMultiWindow; the
 * clicked view is not used.
 */
package com.belrerio.android.browser.manager;

import android.view.View;

final class DissMultiWindowClickListener implements View.OnClickListener {
	final HomeManager owner;

	DissMultiWindowClickListener(HomeManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.dissMultiWindow();
	}
}
