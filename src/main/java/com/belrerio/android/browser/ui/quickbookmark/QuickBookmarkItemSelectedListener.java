/*
 * Copies the list position of whichever bookmark row gets selection into the global
 * AppState.activeTabIndex. Losing the selection leaves that value as it was.
 */
package com.belrerio.android.browser.ui.quickbookmark;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;

final class QuickBookmarkItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final QuickBookmarkPopup popup;

	QuickBookmarkItemSelectedListener(final QuickBookmarkPopup popup) {
		this.popup = popup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(final AdapterView parent, final View v, final int position, final long id) {
		AppState.activeTabIndex = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(final AdapterView parent) {
	}

}
