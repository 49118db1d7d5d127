/*
 * Applies background results to the collected-article list screen on the UI thread, ignoring every
 * message while the activity is paused. 549 puts a cached thumbnail into its ImageHolder, 550
 * appends a further page of articles from HomeAttentionClient.articleList, and 545 replaces the
 * list after a refresh. 546, 547 and 548 end an open request by hiding the loading bar and either
 * opening HomeAttentionCollectContentActivity with the Bundle in message.obj or showing a toast.
 * Appended and refreshed lists are written to TB_AttentionList on separate threads.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ListMessageHandler extends Handler {

	final HomeAttentionCollectListActivity activity;

	ListMessageHandler(HomeAttentionCollectListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (activity.isPaused) {
			return;
		}
		switch (message.what) {
		case 549:
			int i = message.arg1;
			int j = message.arg2;
			// Draws only when bitmapCache holds a non-null bitmap for the index in arg1; arg2
			// selects the scale type.
			if (HomeAttentionCollectListActivity.bitmapCache.size() != 0
					&& HomeAttentionCollectListActivity.bitmapCache
							.containsKey(i)
					&& HomeAttentionCollectListActivity.bitmapCache.get(i) != null) {

				(new StringBuilder("imgMap.get(index)"))
						.append(HomeAttentionCollectListActivity.bitmapCache
								.get(i));
				BrowserUtils.debugLog();
				// arg2 values 3, 4 and 7 are center-cropped; any other value is centered without
				// scaling.
				if (j == 4 || j == 3 || j == 7) {
					((ImageHolder) HomeAttentionCollectListActivity.imageLoaders
							.get(i))
							.getImageView()
							.setScaleType(
									android.widget.ImageView.ScaleType.CENTER_CROP);
				} else {
					((ImageHolder) HomeAttentionCollectListActivity.imageLoaders
							.get(i)).getImageView().setScaleType(
							android.widget.ImageView.ScaleType.CENTER);
				}
				((ImageHolder) HomeAttentionCollectListActivity.imageLoaders
						.get(i))
						.getImageView()
						.setImageBitmap(
								(Bitmap) HomeAttentionCollectListActivity.bitmapCache
										.get(i));
			}
			break;

		case 550:
			activity.findViewById(R.id.next_loading).setVisibility(8);
			// A null list only ends loading; an empty one also clears isLayoutLoaded.
			if (HomeAttentionClient.articleList == null) {
				activity.isLoading = false;
			} else if (HomeAttentionClient.articleList.size() == 0) {
				activity.isLoading = false;
				activity.isLayoutLoaded = false;
			} else {
				// A page shorter than maxItems turns autoLoad off; e.g. with maxItems 20, a
				// 12-item page stops further auto loading.
				if (HomeAttentionClient.articleList.size() < AttentionHelper.maxItems) {
					AttentionHelper.autoLoad = false;
				} else {
					AttentionHelper.autoLoad = true;
				}
				HomeAttentionCollectListActivity.articles
						.addAll(HomeAttentionClient.articleList);
				activity.articleCount = HomeAttentionCollectListActivity.articles
						.size();
				(new AttentionListBackupThread(this)).start();
				// Pages are inflated only after the new articles are appended and articleCount is
				// updated.
				activity.isLayoutLoaded = true;
				activity.inflatePages();
				activity.isLoading = false;
			}
			break;

		case 546:
			activity.loadingBar.setVisibility(8);
			// A non-empty albumPhotoList opens the content screen; otherwise requestSucceeded
			// separates a network failure from an empty result.
			if (HomeAttentionClient.albumPhotoList.size() != 0) {
				android.os.Bundle bundle = (android.os.Bundle) message.obj;

				activity.startTargetActivity(
						HomeAttentionCollectContentActivity.class, bundle);
			} else if (!HomeAttentionClient.requestSucceeded) {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.attention_nonet), 0).show();
			} else {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.attention_nodata), 0).show();
			}
			break;

		case 548:
			activity.loadingBar.setVisibility(8);
			Bundle extras = (Bundle) message.obj;
			activity.startTargetActivity(
					HomeAttentionCollectContentActivity.class, extras);
			break;

		case 547:
			activity.loadingBar.setVisibility(8);
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.attention_nonet), 0).show();
			break;

		case 545:
			activity.progressDialog.dismiss();
			// When sortByTimeEnabled is false the list is left unchanged and the toast tells a
			// network failure from no new data.
			if (HomeAttentionCollectListActivity.sortByTimeEnabled) {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.attention_update_success), 0).show();
				HomeAttentionCollectListActivity.articles.clear();
				HomeAttentionCollectListActivity.articles
						.addAll(HomeAttentionClient.articleList);
				(new AttentionListSaveThread(this)).start();
				activity.articleCount = HomeAttentionCollectListActivity.articles
						.size();
				// Page counters are reset and all flipper children removed before inflatePages
				// rebuilds from the new articles.
				activity.currentPage = 0;
				activity.loadedPageCount = 0;
				activity.totalPageCount = 0;
				activity.viewFlipper.removeAllViews();
				activity.inflatePages();
				// Either branch requests images for page 1.
				if (activity.loadedPageCount > 1) {
					activity.loadImagesForPage(1);
				} else {
					activity.loadImagesForPage(1);
				}
			} else if (!HomeAttentionClient.requestSucceeded) {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.attention_nonet), 0).show();
			} else {
				Toast.makeText(activity.getApplicationContext(),
						activity.getString(R.string.attention_noupdate), 0).show();
			}
			break;

		default:
			break;
		}
	}

}
