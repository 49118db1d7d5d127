package com.belrerio.android.browser.ui.myzone;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.FavoriteItem2;

/**
 * 历史记录项点击事件
 *
 */
final class VisitItemClickListener implements AdapterView.OnItemClickListener {
    final MZVisitActivity activity;

    VisitItemClickListener(MZVisitActivity mzvisitactivity) {
        super();
        activity = mzvisitactivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view,
			int position, long l) {
        // Position indexes activity.cacheList directly. The chosen title and url go into static
        // fields, then the tab activity refreshes its inputs from them.
        FavoriteItem2 recentlyItem = (FavoriteItem2) activity.cacheList.get(position);
        MyZoneTabActivity.currentTitle = recentlyItem.title;
        MyZoneTabActivity.currentUrl = recentlyItem.url;
        ((MyZoneTabActivity) AppState.secondaryActivity).refreshInputs();
    }
}
