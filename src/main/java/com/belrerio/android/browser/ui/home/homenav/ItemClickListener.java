/*
 * Handles taps on home navigation rows. The recently-read row opens RecentAndLaterActivity; any
 * other row refreshes hot words and ads, expands its group and toggles the enclosing NavLayout.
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

final class ItemClickListener implements View.OnClickListener {
    final HomeNavPresenter panel;

    ItemClickListener(HomeNavPresenter panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // Rows are told apart by their displayed text, so the recently-read row must keep exactly
        // that label in app_listitem_text.
        if (panel.activity.getString(R.string.recently_read_book).equals(
                ((TextView) view.findViewById(R.id.app_listitem_text))
                        .getText())) {
            Bundle bundle = new Bundle();
            // The "tab" extra is "0" when recently read books exist, "1" when there are none but
            // the later list has entries, and unset when both are empty.
            if (new ReadModelManager().getAllRecentlyReadBook().size() != 0) {
                bundle.putString("tab", "0");
            } else if (new ReadModelManager().getAllRecentlyReadBook().size() == 0
                    && new LaterViewManager().getList().size() != 0) {
                bundle.putString("tab", "1");
            }
            ((BrowserActivity) panel.activity).homePage.startActivityWith(
                    bundle, RecentAndLaterActivity.class);
        } else {
            panel.hotwordController.layoutHotWords();
            HomeNavPresenter.reloadAds(panel);
            HomeNavPresenter.expandGroup(panel, view);
            // The cast expects the row to sit exactly three parent levels below a NavLayout.
            NavLayout navLayout = (NavLayout) view.getParent().getParent()
                    .getParent();
            navLayout.toggleExpandState(view);
        }
    }
}
