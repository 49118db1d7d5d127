/*
 * Swaps a touched button between pressed and normal themed backgrounds, with extra handling chosen
 * by the view's tag string.
 */
package com.belrerio.android.browser.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ButtonTouchListener implements View.OnTouchListener {
	
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.inputurl_button_pressed));
			// A view tagged "ImageView" gets its own pressed image in place of the one set just
			// above.
			if (v.getTag() != null && v.getTag().equals("ImageView")) {
				v.setBackgroundDrawable(BrowserUtils
						.loadThemeDrawable(R.drawable.bookmark_item_delete_image_pressed));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.inputurl_button_normal));
			// On release the text colour is reset for views tagged "TextView" or "Button"; the tag
			// must match the real view type, or the cast throws ClassCastException.
			if (v.getTag() != null && v.getTag().equals("TextView")) {
				((TextView) v).setTextColor(v.getContext().getResources().getColor(R.color.search_button_text_color));
			} else if (v.getTag() != null && v.getTag().equals("Button")) {
				((Button) v).setTextColor(v.getContext().getResources().getColor(R.color.search_button_text_color));
			} else if (v.getTag() != null && v.getTag().equals("ImageView")) {
				v
						.setBackgroundDrawable(BrowserUtils
								.loadThemeDrawable(R.drawable.search_delete_image_normal));
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving a finger on an "ImageView"-tagged view resets it to the normal delete image.
			if (v.getTag() != null && v.getTag().equals("ImageView")) {
				v
						.setBackgroundDrawable(BrowserUtils
								.loadThemeDrawable(R.drawable.search_delete_image_normal));
			}
		}
		// Focus is requested on every event, and returning false lets the view's own click
		// handling still run.
		v.requestFocus();
		return false;
	}
}
