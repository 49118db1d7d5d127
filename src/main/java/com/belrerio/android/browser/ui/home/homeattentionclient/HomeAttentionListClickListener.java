/*
 * Handles taps on the saved-articles list screen: back, refresh, and a list cell. A cell tap
 * records a page view, then routes by columnType. Type 4 runs AlbumCheckThread, 3 needs a network
 * and the flash plugin, 1 opens the content screen with no network check, and any other value
 * needs a network. Articles come from the static HomeAttentionCollectListActivity.articles, so the
 * cell's index must be valid there.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.util.BrowserUtils;

final class HomeAttentionListClickListener implements View.OnClickListener {
    final HomeAttentionCollectListActivity activity;
    
    HomeAttentionListClickListener(HomeAttentionCollectListActivity a) {
        activity = a;
    }
    
    @Override
    public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.attention_back:
			activity.finish();
			break;

		case R.id.attention_refresh:
			// Refresh reloads the articles and closes the screen when none remain. Otherwise it
			// rebuilds the pages and clears both static image stores, which are keyed by article
			// index, before laying out for the current orientation.
			HomeAttentionCollectListActivity.loadArticles();
			activity.articleCount = HomeAttentionCollectListActivity.articles.size();
			if (activity.articleCount == 0) {
				activity.finish();
			} else {
				activity.inflatePages();
				if (HomeAttentionCollectListActivity.bitmapCache != null) {
					HomeAttentionCollectListActivity.bitmapCache.clear();
				}
				if (HomeAttentionCollectListActivity.imageUrls != null) {
					HomeAttentionCollectListActivity.imageUrls.clear();
				}
				activity.refreshLayout(AttentionHelper.isPortrait());
			}
			break;

		case R.id.list_cell:
			int index = activity.getItemIndex(view);
			AttentionHelper.recordPageView(HomeAttentionCollectListActivity.articles.get(index).columnWebId, HomeAttentionCollectListActivity.articles.get(index).articleId);
			String str = new StringBuilder("统计index:  ").append(index).toString();
			BrowserUtils.noOp();
			str = new StringBuilder("统计id号:\n").append(HomeAttentionCollectListActivity.articles.get(index).articleId).toString();
			BrowserUtils.noOp();
			str = new StringBuilder().append(HomeAttentionCollectListActivity.articles.get(index).flagID).toString();
			BrowserUtils.noOp();
			// Integer.parseInt throws NumberFormatException for a non-numeric columnType, and the
			// value may be parsed up to three times on this path.
			if (Integer.parseInt(HomeAttentionCollectListActivity.articles.get(index).columnType) == 4) {
				// The loading bar is shown and awaitingFirstResult is set before the thread
				// starts, because the thread's result arrives later as a message to the activity's
				// uiHandler.
				activity.loadingBar.setVisibility(View.VISIBLE);
				activity.awaitingFirstResult = true;
				AlbumCheckThread t = new AlbumCheckThread(this, index);
				t.start();
			}

			else if (Integer.parseInt(HomeAttentionCollectListActivity.articles.get(index).columnType) == 3) {
				if (!AttentionHelper
						.isNetworkConnected(activity.getApplicationContext())) {
					Toast.makeText(activity,
							activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT)
							.show();
				} else {
					SettingManager settingManager = SettingManager
							.getInstance(activity);
					// Without the plugin installed, a plugin dialog is shown instead of the
					// article.
					if (settingManager.isFlashPluginInstalled()) {// 已安装插件
						Bundle b1 = new Bundle();
						b1.putString("columnWebId", HomeAttentionCollectListActivity.articles.get(index).columnWebId);
						b1.putString("columnTitle", activity.titleText);
						b1.putSerializable("articleInfo", HomeAttentionCollectListActivity.articles.get(index));
						activity.startTargetActivity(
								HomeAttentionCollectContentActivity.class, b1);
					} else {
						settingManager.showFlashPluginDialog();
					}
				}
			}

			else if (Integer.parseInt(HomeAttentionCollectListActivity.articles.get(index).columnType) == 1) {
				Bundle b1 = new Bundle();
				// Type 1 passes currentNewsPath, the list index, along with the article.
				b1.putInt("currentNewsPath", index);
				b1.putSerializable("articleInfo", HomeAttentionCollectListActivity.articles.get(index));
				activity.startTargetActivity(
						HomeAttentionCollectContentActivity.class, b1);
			}

			else {
				if (!AttentionHelper
						.isNetworkConnected(activity.getApplicationContext())) {
					Toast.makeText(activity,
							activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT)
							.show();
				} else {
					Bundle b1 = new Bundle();
					b1.putSerializable("articleInfo", HomeAttentionCollectListActivity.articles.get(index));
					activity.startTargetActivity(
							HomeAttentionCollectContentActivity.class, b1);
				}
			}
			break;

		default:
			break;
		}
	}
}
