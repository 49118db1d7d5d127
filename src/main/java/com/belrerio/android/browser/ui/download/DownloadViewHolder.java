/*
 * Groups the views of one download row together with the DownloadAdapter that owns it, for that
 * adapter to fill.
 */
package com.belrerio.android.browser.ui.download;

import android.widget.ImageView;
import android.widget.TextView;

final class DownloadViewHolder
{
	ImageView thumbnailView;
    ImageView iconView;
    TextView nameView;
    TextView dateView;
    TextView sizeView;
    final DownloadAdapter owner;
    TextView titleView;
    TextView subtitleView;
    
	DownloadViewHolder(DownloadAdapter downloadAdapter) {
		owner = downloadAdapter;
	}
}
