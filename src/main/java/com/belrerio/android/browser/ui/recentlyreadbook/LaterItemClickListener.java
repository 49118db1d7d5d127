/*
 * Routes taps on read-later rows to LaterReadBookActivity.openBook with that entry's url.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.module.RankedLink;

/**
 * Opens the tapped entry's url through openBook. The position indexes books directly.
 */
final class LaterItemClickListener implements
		AdapterView.OnItemClickListener {

	final LaterReadBookActivity activity;


	LaterItemClickListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view,
								  int position, long id) {
		// The position is used as an index into books unchanged, so the list's rows must line up
		// one-to-one with books.
		LaterReadBookActivity.openBook(activity,
				((RankedLink) activity.books.get(position)).url);
	}

}
