/*
 * Forwards each change notification from the list adapter to the activity, which then shows either
 * the list or the empty-content tip.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.database.DataSetObserver;

final class AdapterChangeObserver  extends DataSetObserver {

	final FrequentlyActivity activity;

	AdapterChangeObserver(FrequentlyActivity activity) {
		this.activity = activity;
	}

	public final void onChanged() {
		activity.showListOrEmptyTip();
	}

}
