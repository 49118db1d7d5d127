/*
 * Caches the logo, title and badge views of one grid item, so a recycled view is rebound without
 * lookups.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    ImageView logo;
    TextView title;
    TextView angle;

    public AppViewHolder(AppCenterAdapter appCenterAdapter) {
        adapter = appCenterAdapter;
    }
    final AppCenterAdapter adapter;
}
