/*
 * Pairs an image view with an article index for the list activity; only the view can be read back.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.widget.ImageView;

final class ImageHolder {
    final HomeAttentionCollectListActivity activity;
	private ImageView imageView;
	private int index;
	
	public ImageHolder(HomeAttentionCollectListActivity a, ImageView image, int index) {
		activity = a;
		imageView = image;
		this.index = index;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
}
