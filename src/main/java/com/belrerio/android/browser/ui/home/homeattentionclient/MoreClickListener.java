/*
 * Click listener that calls the panel's startLoadMore directly, without the loadAllowed check that
 * tryLoadMore applies.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {

	final AttentionPanel panel;
	MoreClickListener(AttentionPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View v) {
		
		panel.startLoadMore();
	}

}
