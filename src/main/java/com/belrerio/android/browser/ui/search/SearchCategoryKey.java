/*
 * Holds one category key string; SearchCategoryManager creates one per category and registers it
 * in keyMap under that same string.
 */
package com.belrerio.android.browser.ui.search;

final class SearchCategoryKey
{

  SearchCategoryKey(SearchCategoryManager searchcategorymanager)
  {
    manager = searchcategorymanager;
    key = "";
  }

  public final String getKey()
  {
    return key;
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  private String key;
  final SearchCategoryManager manager;
}
