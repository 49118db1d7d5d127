/*
 * Handles the bottom-bar buttons of the article content screen: back, save or unsave, share, and
 * font size. It reads and writes fields of HomeAttentionContentActivity, including the static
 * webBackCount, isFavorite and isLoading. Persistence goes through a fresh AttentionManager whose
 * lists are static, so saved state matches what the list screens see.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.cloudrun.FontSizeDialog;

final class ContentClickListener implements View.OnClickListener {
    
    final HomeAttentionContentActivity activity;
    
	ContentClickListener(HomeAttentionContentActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.content_back:
			// While webBackCount is nonzero, back steps the current page's web view back instead
			// of leaving. getCurrentPage is one-based, hence the minus one. The count drops even
			// when the web view has no history to go back to.
			if (HomeAttentionContentActivity.webBackCount != 0) {
				if (activity.webViews.get(activity.getCurrentPage() - 1).canGoBack()) {
					activity.webViews.get(activity.getCurrentPage() - 1).goBack();
				}
				HomeAttentionContentActivity.webBackCount--;
			} else {
				// The read position is saved before finish so it is kept after the screen closes.
				activity.saveReadPosition();
				activity.finish();
				// Build.VERSION.SDK is the API level as a string, and the fade transition is
				// applied only from level 5 on.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
					activity.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			break;

		case R.id.content_save:
			// isFavorite picks the action: true removes the current article by articleId, false
			// saves it. The button image and the flag change only when the database call reports
			// success, so a failed call leaves both as they were.
			if (HomeAttentionContentActivity.isFavorite) {
				AttentionManager attentionManager = new AttentionManager();
				boolean success = attentionManager
						.removeArticle(activity.currentArticle);
				if (success) {
					Toast.makeText(activity,
							activity.getString(R.string.attention_save_cancel), Toast.LENGTH_SHORT)
							.show();
					activity.saveButton
							.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
					HomeAttentionContentActivity.isFavorite = false;
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.attention_save_cancel_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (activity.currentArticle != null) {
					AttentionManager attentionManager = new AttentionManager();
					boolean success = attentionManager
							.saveArticle(activity.currentArticle);
					if (success) {
						Toast.makeText(activity,
								activity.getString(R.string.attention_save_sucess), Toast.LENGTH_SHORT)
								.show();
						activity.saveButton
								.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
						HomeAttentionContentActivity.isFavorite = true;
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.attention_save_fail), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;

		case R.id.content_share:
			// Sharing runs only while isVisible is set and an article is loaded.
			if (activity.isVisible && activity.currentArticle != null) {
				Intent mIntent = new Intent(Intent.ACTION_SEND);
				mIntent.setType("image/png");
				mIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// columnType picks the shared text: 3 appends articleUrl, 1 appends the abstract
				// and may attach the cached page image, and any other value appends articleLink.
				// Integer.valueOf throws NumberFormatException if columnType is not numeric.
				if (Integer.valueOf(activity.columnType).intValue() == 3) {
					mIntent.putExtra(
							Intent.EXTRA_TEXT,
							new StringBuilder("【")
									.append(activity.currentArticle.articleTitle)
									.append("】 ")
									.append(activity.currentArticle.articleUrl)
									.append(" (分享自@示例应用 )")
									.toString());
				}

				else if (Integer.valueOf(activity.columnType).intValue() == 1) {
					if (activity.bitmapCache.get(activity.currentPage-1) != null) {
						// insertImage writes the bitmap into the device's media store and returns
						// its content URI as a string, or null on failure; with null, only text is
						// shared.
						String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.bitmapCache.get(activity.currentPage-1), null, null);
						if (uri != null) {
							mIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
						}
					}

					mIntent.putExtra(
							Intent.EXTRA_TEXT,
							new StringBuilder("【")
									.append(activity.currentArticle.articleTitle)
									.append("】 ")
									.append(activity.currentArticle.articleAbstract)
									.append(" (分享自@示例应用 )")
									.toString());
				} else {
					mIntent.putExtra(
							Intent.EXTRA_TEXT,
							new StringBuilder("【")
									.append(activity.currentArticle.articleTitle)
									.append("】 ")
									.append(activity.currentArticle.articleLink)
									.append(" (分享自@示例应用 )")
									.toString());
				}
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(Intent.createChooser(mIntent, "分享"));
				HomeAttentionContentActivity.markInvisible(activity);
			}
			break;

		case R.id.content_font:
			// For columnType 1 the dialog gets the title and abstract views of the page now shown
			// in viewFlipper. Otherwise isLoading is set first and the dialog opens without views.
			if (activity.columnType.equals(String.valueOf(1))) {
				TextView mAbs = (TextView) activity.viewFlipper.getCurrentView()
						.findViewById(R.id.content_abs);
				TextView mTitle = (TextView) activity.viewFlipper.getCurrentView()
						.findViewById(R.id.content_title);

				FontSizeDialog fsd1 = new FontSizeDialog(activity, mTitle,
						mAbs);
				fsd1.show();
			} else {
				HomeAttentionContentActivity.isLoading = true;
				FontSizeDialog fsd1 = new FontSizeDialog(activity);
				fsd1.show();
			}

			break;

		default:
			break;
		}
	}
}
