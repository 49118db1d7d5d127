/*
 * Handles clicks on the header rows of the home navigation list. The recently-read header opens
 * RecentAndLaterActivity with a starting tab. Any other header refreshes the hot words, shows the
 * next ad page and then expands or collapses its own content.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.recentlyreadbook.RecentAndLaterActivity;

final class HomeNavClickListener implements View.OnClickListener {

    HomeNavClickListener(HomeNavPresenter presenter) {
        owner = presenter;
    }

    @Override
    public final void onClick(View groupTitle) {
        if (owner.activity.getString(R.string.recently_read_book)
                .equals(((TextView) groupTitle.findViewById(R.id.app_listitem_text)).getText())) {
            Bundle bundle = new Bundle();
            // Tab "0" is used when recently read books exist, and tab "1" when only the read-later
            // list has entries. When both are empty the bundle carries no "tab" key.
            if(new ReadModelManager().getAllRecentlyReadBook().size()!=0){
                bundle.putString("tab","0");
            }else if (new ReadModelManager().getAllRecentlyReadBook().size()==0&&new LaterViewManager().getList().size()!=0) {
                bundle.putString("tab","1");
            }
            ((BrowserActivity)owner.activity).homePage.startActivityWith(bundle, RecentAndLaterActivity.class);
        } else {
            // The hot words and the ad page are refreshed before the header's NavLayout, three
            // parents up, toggles it.
            owner.hotwordController.layoutHotWords();
            HomeNavPresenter.reloadAds(owner);
            ((NavLayout) groupTitle.getParent().getParent().getParent()).toggleContent(groupTitle);
        }
    }

    final HomeNavPresenter owner;
}
