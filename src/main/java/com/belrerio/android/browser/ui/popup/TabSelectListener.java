/*
 * Switches the visible menu group when a title in tabGrid is tapped; the id parameter holds the
 * tapped position. The position becomes both currentTab and AppState.browserMenuTabIndex. The
 * tapped view is kept in the matching title field and turned white, the other two titles are
 * recolored through applyTabColor with the old index, and then the pager moves to the new page.
 * Positions outside 0 to 2 change only currentTab.
 */
package com.belrerio.android.browser.ui.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.appcontext.AppState;

final class TabSelectListener implements AdapterView.OnItemClickListener {

    final BrowserMenuDialog browserMenuDialog;

    TabSelectListener(BrowserMenuDialog browserMenuDialog) {
        this.browserMenuDialog = browserMenuDialog;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView adapterView, View v, int id, long index) {
        browserMenuDialog.currentTab = id;
        switch (browserMenuDialog.currentTab) {
        case 0:
            // The cast needs tabGrid's item views to be TextViews; createDialog later recolors the
            // stored view.
            browserMenuDialog.firstTabText = (TextView) v;
            browserMenuDialog.setTextWhite(browserMenuDialog.firstTabText);
            // Receives the previous browserMenuTabIndex, so it has to run before browserMenuTabIndex is
            // overwritten. The tapped view is passed as null.
            browserMenuDialog.applyTabColor(null, browserMenuDialog.secondTabText, browserMenuDialog.thirdTabText, AppState.browserMenuTabIndex);
            AppState.browserMenuTabIndex = id;
            // Listeners are notified only after AppState.browserMenuTabIndex holds the new group.
            browserMenuDialog.menuPager.selectPage(AppState.browserMenuTabIndex);
            break;
        case 1:
            browserMenuDialog.secondTabText = (TextView) v;
            browserMenuDialog.setTextWhite(browserMenuDialog.secondTabText);
            // Same steps as case 0, with the tapped title in second place passed as null.
            browserMenuDialog.applyTabColor(browserMenuDialog.firstTabText, null, browserMenuDialog.thirdTabText, AppState.browserMenuTabIndex);
            AppState.browserMenuTabIndex = id;
            browserMenuDialog.menuPager.selectPage(AppState.browserMenuTabIndex);
            break;
        case 2:
            browserMenuDialog.thirdTabText = (TextView) v;
            browserMenuDialog.setTextWhite(browserMenuDialog.thirdTabText);
            // Same again, with the third title passed as null.
            browserMenuDialog.applyTabColor(browserMenuDialog.firstTabText, browserMenuDialog.secondTabText, null, AppState.browserMenuTabIndex);
            AppState.browserMenuTabIndex = id;
            browserMenuDialog.menuPager.selectPage(AppState.browserMenuTabIndex);
            break;
        default:
            break;
        }
    }
}
