/*
 * Handles the bottom bar of the saved-article reader, HomeAttentionCollectContentActivity: back,
 * save or unsave, share and font size. The save state lives in the static isSaved flag. The save
 * button calls removeArticle or saveArticle of AttentionManager according to that flag, and it
 * swaps its background and flips the flag only when that database call succeeds. Sharing builds a
 * text from the title plus a link, or, for column type 1, from the title and abstract with the
 * current page's image.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.cloudrun.FontSizeDialog;

/**
 * 收藏列表内容点击事件监听器对象
 */
final class CollectContentClickListener implements View.OnClickListener {
	final HomeAttentionCollectContentActivity owner;

	CollectContentClickListener(HomeAttentionCollectContentActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {

		case R.id.content_back:
			// Build.VERSION.SDK is a string, so it is parsed before it is compared with 5; the
			// transition override comes after finish() and animates the close.
			owner.saveReadPosition();
			owner.finish();

			// 如果安卓的版本号>=5，就启用退出动画效果
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5)
				owner.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			break;

		case R.id.content_save:
			// 收藏内容按钮点击事件

			// 如果已经收藏则点击收藏按钮时为取消收藏
			if (HomeAttentionCollectContentActivity.isSaved) {
				if (new AttentionManager().removeArticle(owner.articleInfo)) {
					Toast.makeText(owner,
							owner.getString(R.string.attention_save_cancel),
							Toast.LENGTH_SHORT).show();
					// 换回收藏前的按钮背景样式
					owner.saveButton
							.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);

					HomeAttentionCollectContentActivity.isSaved = false;
				} else {
					Toast.makeText(
							owner,
							owner.getString(R.string.attention_save_cancel_fail),
							Toast.LENGTH_SHORT).show();
				}
				// Returning here keeps an unsave tap from reaching the save code, which runs only
				// when articleInfo is not null; otherwise a tap shows nothing.
				return;
			}

			// 收藏事件处理
			if (owner.articleInfo != null) {
				// 数据库收藏
				if (new AttentionManager().saveArticle(owner.articleInfo)) {
					Toast.makeText(owner,
							owner.getString(R.string.attention_save_sucess),
							Toast.LENGTH_SHORT).show();

					// 设置收藏按钮背景样式
					owner.saveButton
							.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);

					HomeAttentionCollectContentActivity.isSaved = true;
				} else {
					Toast.makeText(owner,
							owner.getString(R.string.attention_save_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.content_share:
			// isActive is cleared once the chooser starts, so further share taps are ignored until
			// it is set true again.
			if (owner.isActive == false)
				return;

			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("image/png");

			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");

			// columnType must hold an integer string here, or Integer.valueOf throws. Type 3
			// shares articleUrl, type 1 shares the abstract with an image, and any other type
			// shares articleLink.
			if (Integer.valueOf(owner.columnType).intValue() == 3) {
				String text = "【" + owner.articleInfo.articleTitle + "】 "
						+ owner.articleInfo.articleUrl + " (分享自@示例应用 )";

				intent.putExtra(Intent.EXTRA_TEXT, text);
			} else if (Integer.valueOf(owner.columnType).intValue() == 1) {
				// 附带当前页的图片

				if (owner.bitmapCache.get(owner.currentPage - 1) != null) {
					// bitmapCache is indexed from 0 while currentPage counts from 1, so page 1
					// uses entry 0. insertImage stores the bitmap in the media store and returns
					// its content URI string, or null, in which case only the text is shared.
					String url = MediaStore.Images.Media.insertImage(owner
							.getContentResolver(), (Bitmap) owner.bitmapCache
							.get(owner.currentPage - 1), null, null);
					if (url != null)
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
				}

				String text = "【" + owner.articleInfo.articleTitle + "】 "
						+ owner.articleInfo.articleAbstract + " (分享自@示例应用 )";

				intent.putExtra(Intent.EXTRA_TEXT, text);
			} else {

				String text = "【" + owner.articleInfo.articleTitle + "】 "
						+ owner.articleInfo.articleLink + " (分享自@示例应用 )";

				intent.putExtra(Intent.EXTRA_TEXT, text);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.startActivity(Intent.createChooser(intent, "分享"));

			owner.isActive = false;
			break;

		case R.id.content_font:
			// 文字大小设置
			if (owner.columnType.equals(String.valueOf(1))) {
				// Type "1" pages pass their title and abstract views to the font dialog; other
				// types get the dialog without views, after HomeAttentionContentActivity.isLoading
				// is set.
				TextView textView1 = (TextView) owner
						.findViewById(R.id.content_abs);
				TextView textView2 = (TextView) owner
						.findViewById(R.id.content_title);
				new FontSizeDialog(AppState.currentActivity, textView2,
						textView1).show();
			} else {
				HomeAttentionContentActivity.isLoading = true;
				new FontSizeDialog(AppState.currentActivity).show();
			}
			break;
		}
	}
}
