/*
 * SimpleAdapter binder that blanks every ImageView whose row value is a Bitmap by setting a null
 * image; returning true stops the adapter from binding that Bitmap, and other views and values get
 * the default binding.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class ClearBitmapViewBinder implements SimpleAdapter.ViewBinder {
	final AttentionPanel owner;

	ClearBitmapViewBinder(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final boolean setViewValue(View view, Object obj, String s) {
		boolean flag;
		if ((view instanceof ImageView) && (obj instanceof Bitmap)) {
			((ImageView) view).setImageBitmap(null);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
