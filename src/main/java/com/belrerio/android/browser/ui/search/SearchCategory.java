/*
 * Search categories that SearchConfig maps to key strings and hint resources.
 */
package com.belrerio.android.browser.ui.search;

public enum SearchCategory
{
  SEARCH_WEBPAGE, SEARCH_NOVELS, SEARCH_SHOPPING, SEARCH_IMAGES, SEARCH_GAMESOFTWARE, SEARCH_MP3
}
