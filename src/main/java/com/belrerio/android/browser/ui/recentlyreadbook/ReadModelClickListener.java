package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;

final class ReadModelClickListener implements View.OnClickListener {
	final RecentlyReadAdapter adapter;
	
	ReadModelClickListener(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	public final void onClick(View view) {
		// The tag is the chapter url set in getChildView and is handed over through
		// AppState.readerPageUrl before ReadModelActivity opens.
		AppState.readerPageUrl = (String)view.getTag();
		((RecentlyReadBookActivity) adapter.context).openActivity(ReadModelActivity.class);
	}
	
}
