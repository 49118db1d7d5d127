/*
 * Runs a search when key code 66 goes down in the search input outside history mode. It records
 * the keyword with the same oldest-first trimming as the search button.
 */
package com.belrerio.android.browser.ui.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class SearchKeyListener2 implements View.OnKeyListener {
	final BrowserMenu page;

	SearchKeyListener2(final BrowserMenu page) {
		this.page = page;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Search input Key event
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == 66 && (!page.isHistoryMode)) {
				final String keyworld = BrowserMenu.searchInput.getText().toString().trim();
				// Input that is empty after trimming only shows a toast, and the keyboard is
				// hidden in either case.
				if ("".trim().equals(keyworld)) {
					final String message = page.context.getString(R.string.search_msg);
					Toast.makeText(page.context, message, Toast.LENGTH_LONG).show();
				} else {
					page.performSearch(page.categoryManager.baseUrl, keyworld);
					page.searchHistory.addKeyword(keyworld);
					if (page.searchHistory.getKeywordCount() > page.maxHistorySize) {
						page.searchHistory.removeOldestKeyword();
					}
				}

				BrowserMenu.hideInputMethod(page, BrowserMenu.searchInput);
			}

		}
		// Returning false leaves every key for the input field to handle as well.
		return false;
	}

}
