/*
 * Caches a row's child views so FrequentAdapter looks them up once per inflated row rather than on
 * every bind.
 */
package com.belrerio.android.browser.ui.myzone;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    TextView titleText;
    TextView urlText;
    ImageView logoImage;
    ImageView starImage;
    RelativeLayout imageLayout;
}
