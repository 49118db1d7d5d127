/*
 * Touch listener on a row's delete area. It swaps the star image to its pressed look on touch-down
 * and back to normal on release.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 文件夹星型项触摸事件监听，触摸时点亮
 *
 */
final class ItemTouchHighlightListener implements View.OnTouchListener {
	final BookmarkAdapter adapter;

	ItemTouchHighlightListener(BookmarkAdapter bookmarkadapter) {
		super();
		adapter = bookmarkadapter;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == 0) {
			ImageView starImageView = (ImageView) view.findViewById(R.id.sub_item_star_img);
			starImageView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_item_delete_image_pressed));
		} else if (motionevent.getAction() == 2) {
		} else {
			ImageView starImageView = (ImageView) view.findViewById(R.id.sub_item_star_img);
			starImageView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_item_delete_image_normal));
		}

		// Returning false lets the click still reach DeleteConfirmClickListener.
		return false;
	}
}
