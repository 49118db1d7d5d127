/*
 * Marks which of three home pages is current, using three dot images inside the dian_layout row.
 * setSelectedDot gives the "on" bitmap to the dot that matches the page index and the plain bitmap
 * to the other two. setIndicatorVisibility shows or hides the whole row.
 */
package com.belrerio.android.browser.ui.home.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

public final class DotIndicator {
	View rootView;
	private LinearLayout dotLayout;
	private ImageView firstDot, secondDot, thirdDot;

	public DotIndicator(final View rootView) {
		this.rootView = rootView;
		dotLayout = (LinearLayout) rootView.findViewById(R.id.dian_layout);
		firstDot = (ImageView) dotLayout.findViewById(R.id.dian1_img);
		secondDot = (ImageView) dotLayout.findViewById(R.id.dian2_img);
		thirdDot = (ImageView) dotLayout.findViewById(R.id.dian3_img);
	}

	/**
	 * Every valid call reloads all three bitmaps through BrowserUtils.loadBitmap, e.g. index 1
	 * lights the middle dot and dims the outer two.
	 */
	public final void setSelectedDot(final int pageIndex) {
		switch (pageIndex) {
		case 0:
			firstDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian_on));
			secondDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			thirdDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			break;
		case 1:
			firstDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			secondDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian_on));
			thirdDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			break;
		case 2:
			firstDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			secondDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian));
			thirdDot.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.home_bottom_dian_on));
			break;

		// Any other index, such as -1 or 3, leaves the dots as they were.
		default:
			break;
		}
	}

	public final void setIndicatorVisibility(final int visibility) {
		dotLayout.setVisibility(visibility);
	}
}
