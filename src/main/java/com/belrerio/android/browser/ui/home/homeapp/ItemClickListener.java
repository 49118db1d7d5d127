/*
 * Decides what a tap on a home app item does, using the id and link URL that AppCenterManager
 * holds for that position. The ids "-1" to "-4" are handled first and return without opening a
 * link. Every other item has its click counted, sets the page index in AppState, and has its
 * mapped URL opened through the hosting activity.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.userscenter.UserLoginActivity;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    ItemClickListener(AppCenterGrid appCenterGrid) {
        grid = appCenterGrid;
    }

    final AppCenterGrid grid;

    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        String url = AppCenterManager.getInstance().getLinkUrl(position);
        String aId = AppCenterManager.getInstance().getId(position);

        if (aId.equals("-1")) {
            return;
        }
        
        // The "-2" and "-3" branches cast the grid's activity to BrowserActivity, so they assume
        // the grid is hosted by that activity.
        if (aId.equals("-2")) {
            // 登录
            ((BrowserActivity) grid.activity).homePage
                    .startActivityWith(null, UserLoginActivity.class);
            return;
        }
        
        if (aId.equals("-3")) {
            ((BrowserActivity) grid.activity).homePage.flipper
                    .setCurrentPage(0);
            return;
        }
        
        if (aId.equals("-4")) {
            Intent intent = new Intent();
            intent.putExtra("homeExtra", true);
            intent.setClass(grid.activity, BrowserActivity.class);
            grid.activity.startActivity(intent);
            return;
        }
        
        // For "22", the badge is hidden on the tapped view right away instead of waiting for a
        // rebind, and markFinished keeps it hidden on later binds; the link below still opens.
        if (aId.equals("22") && view != null) {
            AppCenterManager.getInstance().markFinished();
            TextView angle = (TextView) view.findViewById(R.id.homeapp_angle);
            if (angle != null) angle.setVisibility(View.GONE);
        }

        // 记录用户点击数量
        AppCenterManager.getInstance().countClick(position);

        BrowserActionManager bam = BrowserActionManager.getInstance();
        // Bookmark mode is consumed once here: it is cleared after setting index 1, so the next
        // tap falls back to 0 unless the feature is enabled.
        if (BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode) {
            AppState.pageIndex = 1;
            AppState.isBookmarkMode = false;
        } else {
            AppState.pageIndex = 0;
        }

        url = SearchAssociateHelper.mapToBaiduHome(url);
        grid.activity.openUrlInBrowser("10", 2, url);
    }
}
