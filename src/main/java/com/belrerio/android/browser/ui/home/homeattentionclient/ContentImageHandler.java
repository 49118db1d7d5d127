/*
 * Applies image results from ImageFetchTask and ImageLoadTask to the content screen's views.
 * Message 820 shows a single article image, 817 (bitmap from cache or SD file) and 816 (freshly
 * downloaded bitmap) fill the ZoomImageView at the loaded index from bitmapCache, and 553 reports
 * no network. Each of 553, 816 and 817 ends the busy state that ImageLoadTask sets by clearing
 * isBusy and dismissing the progress dialog. Only 816 also writes the bitmap to the SD card.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;

final class ContentImageHandler extends Handler {

	final HomeAttentionCollectContentActivity activity;

	ContentImageHandler(
			HomeAttentionCollectContentActivity activity) {
		// The no-argument Handler constructor binds this handler to the looper of the thread that
		// creates it, so handleMessage runs there.
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Once the activity is stopped every message is dropped, including those that would clear
		// isBusy and dismiss the dialog.
		if (activity.isStopped) {
			return;
		}
		switch (message.what) {
		case 820:
			// With isImageCached the payload is raw bytes, shown by the GIF view and also decoded
			// into bitmapCache; otherwise it is a Bitmap shown in the plain ImageView.
			if (activity.isImageCached) {
				activity.gifView.setVisibility(0);
				activity.imageView.setVisibility(8);
				activity.gifView.setGifImage((byte[]) message.obj);
				// The cache key is currentPage - 1, e.g. page 3 is stored under index 2.
				activity.bitmapCache.put(activity.currentPage - 1,
						AttentionHelper.decodeBitmap((byte[]) message.obj));
			} else {

				activity.gifView.setVisibility(8);
				activity.imageView.setVisibility(0);
				activity.imageView.setImageBitmap((Bitmap) message.obj);
				activity.bitmapCache.put(activity.currentPage - 1,
						(Bitmap) message.obj);
			}
			break;
		// No view changes here; only the busy state ends and a no-network toast is shown.
		case 553:
			activity.isBusy = false;
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
			break;
		case 817:
			// arg1 carries the row index but is not used; arg2, the image index, selects both the
			// cache entry and the flipper child.
			int j = message.arg1;
			int k = message.arg2;
			// A null cached bitmap, such as one from a failed file decode, skips all view updates
			// but still ends the busy state below.
			if (activity.bitmapCache.containsKey(k)
					&& activity.bitmapCache.get(k) != null) {
				activity.currentZoomView = (ZoomImageView) activity.viewFlipper
						.getChildAt(k);
				activity.currentZoomView
						.setBitmap((Bitmap) activity.bitmapCache.get(k), 1);
				activity.currentZoomView
						.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				// The key reads position/total: logoPath is parsed as an integer and incremented,
				// e.g. logoPath "4" with 10 loaded items gives "5/10"; a non-numeric logoPath
				// throws NumberFormatException here.
				activity.currentZoomView
						.setImageKey((new StringBuilder(String
								.valueOf(1 + Integer
										.parseInt(((AlbumItem) activity.loadedItems
												.get(k)).logoPath)))).append(
								"/").append(activity.loadedItems.size())
								.toString());
				activity.currentZoomView
						.setCachedBitmap((Bitmap) activity.bitmapCache.get(k));
				// The label is the same address ImageLoadTask downloads from: imageBaseUrl, the
				// item's base and imageSuffix, each trimmed.
				String labelText = (new StringBuilder(String
						.valueOf(activity.imageBaseUrl.toString().trim())))
						.append(((AlbumItem) activity.loadedItems.get(k)).base
								.trim()).append(activity.imageSuffix.trim())
						.toString();
				activity.currentZoomView.setImageLabel(labelText);
			}
			activity.isBusy = false;
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		case 816:
			int i = message.arg1;
			int l = message.arg2;
			if (activity.bitmapCache.containsKey(l)
					&& activity.bitmapCache.get(l) != null) {
				activity.currentZoomView = (ZoomImageView) activity.viewFlipper
						.getChildAt(l);
				activity.currentZoomView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				activity.currentZoomView.setBitmap((Bitmap) activity.bitmapCache.get(l), 1);
				activity.currentZoomView.setImageKey((new StringBuilder(String
						.valueOf(1 + Integer
								.parseInt(((AlbumItem) activity.loadedItems
										.get(l)).logoPath)))).append("/")
						.append(activity.loadedItems.size()).toString());
				activity.currentZoomView.setCachedBitmap((Bitmap) activity.bitmapCache.get(l));
				String imageLabel = (new StringBuilder(String
						.valueOf(activity.imageBaseUrl.toString().trim())))
						.append(((AlbumItem) activity.loadedItems.get(l)).base
								.trim()).append(activity.imageSuffix.trim())
						.toString();
				activity.currentZoomView.setImageLabel(imageLabel);
				// Only this downloaded-image path writes to the SD card, and only while it is
				// available.
				if (AppState.sdCardAvailable) {

					(new StringBuilder("图片存入sd卡...")).append(l);
					BrowserUtils.debugLog();
					try {
						// The file name is flagId + logoPath + sizeName. ImageLoadTask looks for
						// flagId + logoPath + "max" or "mini", so a later read finds this file
						// only when those names line up.
						AttentionHelper
								.saveBitmap(
										(Bitmap) activity.bitmapCache.get(l),
										AttentionHelper.attentionDir,
										(new StringBuilder(
												String
														.valueOf(activity.flagId)))
												.append(
														((AlbumItem) activity.loadedItems
																.get(l)).logoPath)
												.append(activity.sizeName).toString());
					} catch (IOException e) {
						// A failed write is only printed; the image has already been shown.
						e.printStackTrace();
					}
				}
			}
			activity.isBusy = false;
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
