/*
 * Shows a pair of page-up and page-down buttons over the browser and keeps them pinned near the
 * right edge of the screen. One instance is shared. getInstance builds a new one whenever the
 * activity's fast-page view is a different object, so the bar never holds a view from an old
 * layout. The touch listener does the paging, and a click listener is bound as well.
 */
package com.belrerio.android.browser.manager.websettings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

public final class FastPageBar {

	private static FastPageBar instance = null;

	private RelativeLayout layout = null;

	/**
	 * Field initializers run before the constructor body, so both listeners exist when the buttons
	 * are bound below.
	 */
	View.OnTouchListener touchListener = new FastPageTouchListener(this);
	View.OnClickListener clickListener = new FastPageClickListener(this);

	private FastPageBar(Activity activity) {
		layout = (RelativeLayout) activity.findViewById(R.id.browser_fast_page);

		ImageView pageup = (ImageView) layout.findViewById(R.id.pageup);
		ImageView pagedown = (ImageView) layout.findViewById(R.id.pagedown);
		pageup.setOnTouchListener(touchListener);
		pageup.setOnClickListener(clickListener);
		pagedown.setOnTouchListener(touchListener);
		pagedown.setOnClickListener(clickListener);
	}

	public static FastPageBar getInstance(Activity activity) {
		if (instance == null
				|| instance.layout != activity.findViewById(R.id.browser_fast_page)) {
			instance = new FastPageBar(activity);
		}
		return instance;
	}

	public final void show() {
		layout.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout
				.getLayoutParams();
		// Leaves a strip of 60 scaled units at the right, rounded: with screenWidth 720 and
		// scaleFactor 2.0, 120.5 becomes 120 and the margin is 600.
		lp.leftMargin = AppState.screenWidth
				- (int) (60 * AppState.scaleFactor + 0.5f);
	}

	public final void hide() {
		layout.setVisibility(View.GONE);
	}

	/**
	 * Applies the same margin as show, for use after AppState.screenWidth changes; it does nothing
	 * when the layout or its parameters are missing.
	 */
	public final void refreshPosition() {
		if (layout != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout
					.getLayoutParams();
			if (lp != null) {
				lp.leftMargin = AppState.screenWidth
						- (int) (60 * AppState.scaleFactor + 0.5f);
			}
		}
	}

}
