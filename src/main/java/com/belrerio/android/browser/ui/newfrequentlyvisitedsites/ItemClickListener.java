/*
 * Opens a tapped site. It takes the url from the shared list by position and makes sure it has a
 * scheme. It then sets AppState's page index and menu flags, records the visit with HomeManager
 * and asks the activity to open the url.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.module.FavoriteItem2;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FrequentlyActivity activity;

    ItemClickListener(FrequentlyActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The click position indexes frequentlySites directly, which works because the adapter
        // wraps that same list.
        String url = ((FavoriteItem2)FrequentlyActivity.frequentlySites.get(i)).url;
        url = SearchAssociateHelper.ensureScheme(url);
        // The home setting or bookmark mode selects page index 1 and ends bookmark mode. Otherwise the
        // index is 0.
        if(BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode)
        {
            AppState.pageIndex = 1;
            AppState.isBookmarkMode = false;
        } else
        {
            AppState.pageIndex = 0;
        }
        AppState.isMenuOpen = false;
        FavoriteItem2  item = new FavoriteItem2();
        item.url=url;
        // Only the normalized url is set on the fresh item passed to HomeManager.
        HomeManager.getHomeManagerObject().addOrUpdateOneSite(item);
        activity.openUrl(2, url);
        
    }
   
}
