/*
 * Binds Bitmap values of a SimpleAdapter row to ImageViews; returning true marks the view as
 * handled, while false leaves any other view or value to the adapter's default binding.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class BitmapViewBinder implements SimpleAdapter.ViewBinder {
	final AttentionPanel owner;

	BitmapViewBinder(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final boolean setViewValue(View view, Object obj, String s) {
		boolean flag;
		if ((view instanceof ImageView) && (obj instanceof Bitmap)) {
			((ImageView) view).setImageBitmap((Bitmap) obj);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
