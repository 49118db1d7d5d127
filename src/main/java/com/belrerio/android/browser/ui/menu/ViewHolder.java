/*
 * Caches one grid cell's icon and title views in the cell's tag.
 */
package com.belrerio.android.browser.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;

}
