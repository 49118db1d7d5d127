/*
 * Runs the two long-press popup actions on the item stored by ItemLongClickListener. Both paths
 * add the scheme to the url, record the site, add a page view and mark the title visited. Then one
 * opens the url in a new window and the other creates a background window.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.util.BrowserUtils;

final class OpenLinkClickListener implements View.OnClickListener {
    final HomeNavPresenter panel;

    OpenLinkClickListener(HomeNavPresenter panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // The popup is dismissed before any branch runs, so even an unmatched id closes it.
        BrowserUtils.dismissPopup(HomeNavPresenter.popupWindow);
        final HomeManager homeInstance;
        switch (view.getId()) {
        case R.id.home_sub_openNew:
            AppState.pageIndex = 1;
            // The normalized url is written back into longPressItem, so later steps and later
            // reads see the version with the scheme.
            panel.longPressItem.url = SearchAssociateHelper.ensureScheme(panel.longPressItem.url);
            HomeNavPresenter.recordSite(panel, view);
            HomeManager.getHomeManagerObject().addToPvCount("0",
                    panel.longPressItem.url);
            HomeNavPresenter.markVisited(panel, panel.pendingTitleView);
            panel.activity.openUrl(2, panel.longPressItem.url);
            return;
        case R.id.home_sub_openBackground_layout:
            // The bottom bar's window button is enabled because a background window is about to
            // exist.
            panel.homeView.bottomView.windowLayout.setEnabled(true);
            panel.longPressItem.url = SearchAssociateHelper.ensureScheme(panel.longPressItem.url);
            HomeNavPresenter.recordSite(panel, view);
            homeInstance = HomeManager.getHomeManagerObject();
            homeInstance.addToPvCount("0", panel.longPressItem.url);
            HomeNavPresenter.markVisited(panel, panel.pendingTitleView);
            homeInstance.createWindowBg(panel.activity,
                    panel.longPressItem.url);
            return;
        default:
            return;
        }
    }
}
