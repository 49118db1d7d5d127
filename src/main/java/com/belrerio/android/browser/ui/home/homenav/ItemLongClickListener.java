/*
 * Handles long presses on home navigation items by building and showing a context popup. The
 * pressed item and its title view are stored on HomeNavPresenter, where OpenLinkClickListener
 * later reads them. The popup is inflated and wired before the tab check greys out its options.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.ui.home.homeview.HomeLayout;
import com.belrerio.android.browser.util.BrowserUtils;

final class ItemLongClickListener implements View.OnLongClickListener {
    final HomeNavPresenter panel;

    ItemLongClickListener(HomeNavPresenter panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onLongClick(View itemView) {
        // The item view's tag must be a UrlSection, or this cast throws.
        panel.longPressItem = (UrlSection) itemView.getTag();
        // Items typed "HOME_AD" never replace pendingTitleView, so it keeps the view from an
        // earlier press.
        if (panel.longPressItem.type == null
                || !panel.longPressItem.type.equals("HOME_AD")) {
            panel.pendingTitleView = ((TextView) itemView
                    .findViewById(R.id.navText));
        }
        HomeNavPresenter.inflatePopupLayout(panel);
        HomeNavPresenter.bindPopupListeners(panel);

        TabManager tabManager = TabManager.getInstance();
        // When TabManager refuses more tabs, both the new-window and background-open entries are
        // greyed and disabled, so neither can create one.
        if (!tabManager.canAddTab()) {
            Resources resources = panel.activity.getResources();
            int i = R.color.gray;
            panel.newWindowText.setTextColor(resources
                    .getColor(i));
            panel.openNewView.setEnabled(false);
            panel.openBackgroundText.setTextColor(resources
                    .getColor(i));
            panel.openBackgroundLayout.setEnabled(false);
        }
        HomeNavPresenter.popupWindow = panel.popupMenu
                .attachContent(HomeNavPresenter.popupLayout);
        // A popup that is already visible is left as it is; the press still counts as handled.
        if (HomeNavPresenter.popupWindow.isShowing()) {
            return true;
        }

        HomeNavPresenter.needsRefresh = true;
        try {
            // The popup is placed at the last touch point recorded by HomeLayout.
            panel.popupMenu.showAtPointWide(HomeLayout.downX,
                    HomeLayout.downRawY);
            return true;
        } catch (WindowManager.BadTokenException tokenException) {
            tokenException.getMessage();
            BrowserUtils.noOp();
            return true;
        }
    }
}
