/*
 * Pages the main web view when a fast-page button is pressed and swaps each button between its
 * pressed and normal image. Paging happens on ACTION_DOWN, so each press pages once.
 */
package com.belrerio.android.browser.manager.websettings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

final class FastPageTouchListener implements View.OnTouchListener {

	final FastPageBar owner;

	FastPageTouchListener(FastPageBar bar) {
		owner = bar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		ImageView image = (ImageView) view;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.pageup:
				image.setImageResource(R.drawable.browser_fast_page_up_pressed);
				if (AppState.mainWebView != null) {
					// WebView.pageUp(false) scrolls by part of the page rather than jumping to the
					// top.
					AppState.mainWebView.pageUp(false);
				}
				break;
			case R.id.pagedown:
				image.setImageResource(R.drawable.browser_fast_page_down_pressed);
				if (AppState.mainWebView != null) {
					AppState.mainWebView.pageDown(false);
				}
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
			case R.id.pageup:
				image.setImageResource(R.drawable.browser_fast_page_up_normal);
				break;
			case R.id.pagedown:
				image.setImageResource(R.drawable.browser_fast_page_down_normal);
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the button still receives its click.
		return false;
	}

}
