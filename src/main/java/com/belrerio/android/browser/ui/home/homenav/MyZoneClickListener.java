/*
 * Opens a UrlSection's url through HomeNavPresenter when its view is tapped.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.View;

import com.belrerio.android.browser.module.UrlSection;

final class MyZoneClickListener implements View.OnClickListener {
    final HomeNavPresenter panel;

    MyZoneClickListener(HomeNavPresenter panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // The exact class is compared, so tags of any other class, subclasses included, are
        // ignored.
        if (view.getTag().getClass() == UrlSection.class) {
            HomeNavPresenter.openUrl(panel, ((UrlSection) view.getTag()).url);
        }
    }
}
