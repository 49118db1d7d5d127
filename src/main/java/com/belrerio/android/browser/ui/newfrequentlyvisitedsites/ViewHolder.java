/*
 * Caches a list row's child views in the row's tag, so FrequentlyAdapter.getView skips the lookups
 * on recycled rows.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	RelativeLayout imageLayout;
	TextView titleView;
	TextView urlView;
	ImageView logoView;
	ImageView starView;

}
