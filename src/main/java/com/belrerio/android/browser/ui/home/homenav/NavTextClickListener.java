/*
 * Opens a navigation text link on tap.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.View;
import android.widget.TextView;

import com.belrerio.android.browser.R;

final class NavTextClickListener implements View.OnClickListener {
    final HomeNavPresenter panel;

    NavTextClickListener(HomeNavPresenter panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // The site is recorded and its title marked visited before opening. The url comes from
        // panel.selectedUrl, not from the tapped view.
        HomeNavPresenter.recordSite(panel, v);
        TextView textView = (TextView) v.findViewById(R.id.navText);
        HomeNavPresenter.markVisited(panel, textView);
        HomeNavPresenter.openUrl(panel, panel.selectedUrl);
    }
}
