/*
 * Dispatches clicks on the search page by view id. The search button either runs a search or, in
 * history mode, leaves that mode, and the return button leaves history mode too. The other ids
 * open the input, ask to confirm clearing history, or empty the field and the history items.
 */
package com.belrerio.android.browser.ui.search;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.service.storage.FileStore;
import com.belrerio.android.browser.util.BrowserUtils;

final class SearchClickListener implements View.OnClickListener {
	final BrowserMenu page;

	SearchClickListener(final BrowserMenu page) {
		this.page = page;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.search_button:
			final String input = BrowserMenu.searchInput.getText().toString()
					.trim();
			BrowserMenu.hideInputMethod(page, BrowserMenu.searchInput);
			if (page.isHistoryMode) {
				// Leaving history mode saves the category cache to /search.serialize, then resets
				// mode, panel and state and shows the search page, the same steps as the return
				// button below.
				page.categoryManager.dataService.saveObject(
						SearchCategoryManager.cache, "search",
						"/search.serialize");
				page.setMode(BrowserMenu.DEFAULT_MODE);
				page.setPanelVisibility(View.GONE);
				BrowserMenu.resetState();
				page.showSearchPage();
			} else {
				page.performSearch(
						page.categoryManager.baseUrl,
						input);
				page.searchHistory.addKeyword(input);
				// Only the single oldest keyword is dropped per addition, which holds the count at
				// the limit: with a limit of 10, an eleventh keyword removes the oldest and leaves
				// 10.
				if (page.searchHistory.getKeywordCount() > page.maxHistorySize) {
					page.searchHistory.removeOldestKeyword();
				}
			}
			break;
		case R.id.home_sub_bottom_return_relativeLayout:
			page.categoryManager.dataService.saveObject(
					SearchCategoryManager.cache, "search",
					"/search.serialize");
			page.setMode(BrowserMenu.DEFAULT_MODE);
			page.setPanelVisibility(View.GONE);
			BrowserMenu.resetState();
			page.showSearchPage();
			break;
		case R.id.input_img_layout:
			BrowserMenu.hideInputMethod(page,
					BrowserMenu.searchInput);
			BrowserMenu.openSearchInput(page);
			break;
		case R.id.home_sub_bottom_clear_relativeLayout:
			page.clearDialog = BrowserUtils
			.createTitleMessageDialog(R.string.search_clear_title, R.string.search_clear_smg, page.clearListener);
			page.clearDialog.show();
			break;
		case R.id.delete_image:
			BrowserMenu.searchInput.setText("");
			synchronized (BrowserMenu.historyItems) {
				BrowserMenu.clearHistoryItems(page);
			}
			break;
		default:
			break;
		}
	}
}
