/*
 * Applies the engine chosen in the popup. The engine and its category are read from the clicked
 * view's tags and passed to BrowserMenu.selectEngine, the popup closes, and SearchRefreshRunnable
 * is posted 100 ms later on the owner's handler.
 */
package com.belrerio.android.browser.ui.search;

import android.view.View;

import com.belrerio.android.browser.R;

final class SearchEngineClickListener
implements android.view.View.OnClickListener
{
  SearchEngineClickListener(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final void onClick(View view)
  {
    SearchEngineInfo searchengineinfo = (SearchEngineInfo)view.getTag(R.id.search_engine_tag_engine);
    SearchCategory searchcategory = (SearchCategory)view.getTag(R.id.search_engine_tag_id);
    BrowserMenu.selectEngine(owner, searchengineinfo, searchcategory);
    owner.dismissPopup();
    owner.handler.postDelayed(new SearchRefreshRunnable(this), 100L);
  }

  final BrowserMenu owner;
}
