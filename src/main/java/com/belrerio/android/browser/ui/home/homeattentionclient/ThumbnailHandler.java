/*
 * Receives decoded thumbnails on the UI thread: message 529 sets the Bitmap in message.obj on the
 * ImageHolder at index arg1 with center-crop scaling. Unlike ListMessageHandler it has no paused
 * check and no bitmapCache lookup.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {

    final HomeAttentionCollectListActivity activity;

	ThumbnailHandler(HomeAttentionCollectListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 529:
			int i = message.arg1;
			((ImageHolder) HomeAttentionCollectListActivity.imageLoaders
					.get(i)).getImageView().setScaleType(
					android.widget.ImageView.ScaleType.CENTER_CROP);
			((ImageHolder) HomeAttentionCollectListActivity.imageLoaders
					.get(i)).getImageView().setImageBitmap((Bitmap) message.obj);
			break;
		default:
			break;
		}
	}

}
