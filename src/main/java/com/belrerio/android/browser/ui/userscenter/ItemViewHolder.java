/*
 * Caches one user-center row's title and icon views, and is stored as the row view's tag.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    TextView title;
    ImageView icon;
}
