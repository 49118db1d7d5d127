/*
 * Holds one row's views; getView stores it in the row's tag so a recycled row skips repeated
 * findViewById lookups.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.widget.CheckBox;
import android.widget.TextView;

final class BackUpViewHolder {
	TextView titleView;
	TextView localCountView;
	TextView cloudCountView;
	CheckBox checkBox;
}
