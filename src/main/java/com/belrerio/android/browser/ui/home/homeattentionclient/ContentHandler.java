/*
 * Applies results to the content activity's views on the UI thread: still or gif image display
 * (820), album image results (816 and 817), a no-network preload failure (553), and the end of an
 * album page load (818). Every message is dropped once activity.isStopped is set. Bundle fields
 * are read up front for all codes, though each code uses only some of them.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.IOException;

final class ContentHandler extends Handler {
	final HomeAttentionContentActivity activity;
	
	ContentHandler(HomeAttentionContentActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		if (activity.isStopped) {
			return;
		}
		Bundle data = msg.getData();
		int direct = data.getInt("direct");
		int index = data.getInt("index");
		String albumid = data.getString("albumId");
		Bitmap bitmap = data.getParcelable("bitmap");
		String logoPath = data.getString("logopath");
		String imageurl = data.getString("imageUrl");
		switch (msg.what) {
		// arg1 is the page index into gifFlags, imageViews, gifViews and bitmapCache. A gif with
		// bytes in obj is shown by the gif view. Otherwise the image view shows the cached bitmap,
		// and nothing changes when no bitmap is cached at that index.
		case 820:
			String str = new StringBuilder("显示图片")
					.append(AttentionHelper.gifFlags.get(msg.arg1)).toString();
			BrowserUtils.noOp();
			if ((AttentionHelper.gifFlags.get(msg.arg1))
					&& msg.obj != null) {
				activity.imageViews.get(msg.arg1).setVisibility(View.GONE);
				activity.gifViews.get(msg.arg1).setVisibility(View.VISIBLE);
				activity.gifViews.get(msg.arg1).setGifImage((byte[]) msg.obj);
			} else {
				if ((activity.bitmapCache.size() != 0)
						&& (activity.bitmapCache.get(msg.arg1) != null)) {
					activity.imageViews.get(msg.arg1).setVisibility(View.VISIBLE);
					activity.gifViews.get(msg.arg1).setVisibility(View.GONE);
					activity.imageViews.get(msg.arg1).setImageBitmap(
							activity.bitmapCache.get(msg.arg1));
				}
			}
			break;

		case 553:
			activity.isReady = false;
			if (activity.downloadDialog.isShowing()) {
				activity.downloadDialog.dismiss();
			}
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_preload_nonet), Toast.LENGTH_SHORT).show();
			break;

		// The viewFlipper child at index is cast to ZoomImageView. The image key is one-based:
		// logoPath holds the position as text, so logoPath "2" with an album count of 10 gives
		// "3/10". Integer.parseInt throws if logoPath is missing or not numeric.
		case 816:
			if (bitmap != null) {
				activity.tempImageView = (ZoomImageView) activity.viewFlipper.getChildAt(index);
				activity.tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				activity.tempImageView.setBitmap(bitmap, 1);
				activity.tempImageView.setImageKey(new StringBuilder().append(
						Integer.parseInt(logoPath) + 1).append("/").append(activity.albumCountMap.get(
						albumid)).toString());
				activity.tempImageView.setCachedBitmap(bitmap);
				activity.tempImageView.setImageLabel(imageurl);

				// With an SD card, the bitmap is also written under attentionDir with the name
				// albumId + logoPath + imageSize; a write failure is only printed.
				if (AppState.sdCardAvailable) {
					String text = new StringBuilder("图片存入sd卡...").append(index)
							.toString();
					BrowserUtils.noOp();
					try {
						AttentionHelper.saveBitmap(bitmap,
								AttentionHelper.attentionDir,
								new StringBuilder(String.valueOf(albumid)).append(logoPath).append(
										activity.imageSize).toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// isReady is cleared and the dialog dismissed even when no bitmap arrived, so the
			// download state always ends with this message.
			activity.isReady = false;
			if (activity.downloadDialog.isShowing()) {
				activity.downloadDialog.dismiss();
			}
			break;

		// Same display steps as 816, but the bitmap is not written to storage.
		case 817:
			if (bitmap != null) {
				activity.tempImageView = (ZoomImageView) activity.viewFlipper
						.getChildAt(index);
				activity.tempImageView.setBitmap(bitmap, 1);
				activity.tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				activity.tempImageView.setImageKey(new StringBuilder().append(
						Integer.parseInt(logoPath) + 1).append("/").append(activity.albumCountMap.get(albumid)).toString());
				activity.tempImageView.setCachedBitmap(bitmap);
				activity.tempImageView.setImageLabel(imageurl);
			}

			activity.isReady = false;
			if (activity.downloadDialog.isShowing()) {
				activity.downloadDialog.dismiss();
			}
			break;

		case 818:
			// arg1 carries the direction and arg2 the offset, both passed on to appendAlbumViews.
			int direct1 = msg.arg1;
			int offset = msg.arg2;
			// The load is over either way, so taps and swipes are accepted again. If the request
			// failed and albumList already holds totalPages entries, only a toast is shown and the
			// page does not flip.
			activity.gettingAlbumsFlag = false;
			if  (!HomeAttentionClient.requestSucceeded && activity.albumList.size() == activity.totalPages) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
				break;
			}
			HomeAttentionContentActivity.appendAlbumViews(activity, direct1, offset);
			// readPosition is taken from flagIndex after the flip.
			AttentionHelper.readPosition = activity.flagIndex;
            break;

		}
	}
}
