/*
 * Runs when the user confirms clearing all history. It empties the history store, the visited
 * sites and the frequently visited site cache, then rebuilds the history screen in its empty state
 * and shows a toast.
 */
package com.belrerio.android.browser.ui.newhistory;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter;
import com.belrerio.android.browser.ui.newfrequentlyvisitedsites.FrequentlyActivity;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	final HistoryClickListener clickListener;

	ClearConfirmListener(HistoryClickListener hClickListener) {
		clickListener = hClickListener;
	}

	public final void onClick(DialogInterface dialoginterface, int j) {
		clickListener.activity.historyManager.clearHistory();
		new HomeNavPresenter().clearVisited();
		//清空常去的站点
		HomeManager.getHomeManagerObject().clearFrequentlySiteCacheList();
		// The frequently visited screen's static adapter and list are refreshed only when both are
		// set, so clearing works whether or not that screen was opened.
		if(FrequentlyActivity.adapter != null && FrequentlyActivity.frequentlySites != null){
			FrequentlyActivity.frequentlySites.clear();
			FrequentlyActivity.adapter.notifyDataSetChanged();
			FrequentlyActivity.clearLayout.setVisibility(View.INVISIBLE) ;
		}
		// loadHistory builds a new adapter from the now empty store; showListOrEmptyTip then shows
		// the empty tip.
		clickListener.activity.loadHistory();
		clickListener.activity.showListOrEmptyTip();
		// Hides the clear button, since nothing is left to clear.
		clickListener.activity.clearLayout.setVisibility(View.INVISIBLE) ;
		Toast.makeText(clickListener.activity, R.string.deleteSucess, Toast.LENGTH_LONG).show();
	}
}
