/*
 * Wraps the home screen's title strip found in the given root view, made of a search box, an
 * address box and a bookmark button. The constructor looks up these views, sets their backgrounds
 * and fills the two hint texts. It attaches one shared TitleBarClickListener to all three views,
 * plus a BookmarkTouchListener for the button's pressed look. Those listeners read the
 * package-private fields titleLayout, bookmarkButton and activity, and write popup.
 */
package com.belrerio.android.browser.ui.home.nav;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.quickbookmark.QuickBookmarkPopup;
import com.belrerio.android.browser.util.BrowserUtils;

public final class HomeTitleBar {
	View titleLayout;
	private View searchLayout;
	private TextView searchText;
	private View addressLayout;
	private TextView addressText;
	ImageView bookmarkButton;
	/**
	 * Null until the bookmark button opens a quick-bookmark popup; each such tap replaces it with
	 * a new popup.
	 */
	public QuickBookmarkPopup popup;

	View rootView;
	BrowserBaseActivity activity;

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time the
	 * constructor attaches it.
	 */
	private View.OnClickListener clickListener = new TitleBarClickListener(this);

	public HomeTitleBar(final View rootView,
			final BrowserBaseActivity activity) {
		this.rootView = rootView;
		this.activity = activity;

		titleLayout = rootView.findViewById(R.id.home_title);
		titleLayout.setBackgroundDrawable(BrowserUtils
				.loadCachedDrawable(R.drawable.home_top_bg));

		searchLayout = titleLayout.findViewById(R.id.search_layout);
		searchLayout.setBackgroundResource(R.drawable.home_input_selector_on);
		searchText = (TextView) searchLayout.findViewById(R.id.search_text);

		addressLayout = titleLayout.findViewById(R.id.input_address_layout);
		addressLayout.setBackgroundResource(R.drawable.home_input_selector_on);
		addressText = (TextView) addressLayout
				.findViewById(R.id.input_address_text);

		bookmarkButton = (ImageView) titleLayout
				.findViewById(R.id.home_top_bookmark);
		bookmarkButton.setBackgroundDrawable(BrowserUtils
				.loadThemeDrawable(R.drawable.home_top_bookmark_normal));

		updateTexts();

		searchLayout.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		bookmarkButton.setOnClickListener(clickListener);
		bookmarkButton.setOnTouchListener(new BookmarkTouchListener(this));

	}

	/**
	 * Returns 0 until the title layout has been measured.
	 */
	public final int getTitleHeight() {
		return titleLayout.getMeasuredHeight();
	}

	public final void setTitleVisibility(final int visibility) {
		titleLayout.setVisibility(visibility);
	}

	/**
	 * Resets both hint texts from string resources; the constructor calls it once before the
	 * listeners are attached.
	 */
	public final void updateTexts() {
		searchText.setText(R.string.home_search);
		addressText.setText(R.string.home_imput_website);
	}
}
