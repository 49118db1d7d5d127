/*
 * Caches the three child views of a read-later row so ReadBookAdapter looks them up once per
 * inflated view.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	TextView titleView;
	TextView urlView;
	ImageView logoView;
}
