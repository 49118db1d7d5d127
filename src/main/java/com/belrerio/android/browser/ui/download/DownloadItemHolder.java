/*
 * Holds one group-0 row's views while DownloadAdapter.getChildView fills them; a new holder is
 * created on every bind.
 */
package com.belrerio.android.browser.ui.download;

import android.widget.ImageView;
import android.widget.TextView;

final class DownloadItemHolder {

    TextView nameView;

    TextView sizeView;

    TextView rateView;

    ImageView statusIcon;

    ImageView playButton;

    TextView cancelText;

    ImageView progressBar;
    
    final DownloadAdapter adapter;

    DownloadItemHolder(DownloadAdapter adapter) {
        this.adapter = adapter;
    }
}
