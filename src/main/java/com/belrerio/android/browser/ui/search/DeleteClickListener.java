/*
 * Deletes a history keyword when the delete area of its row is clicked. The keyword is removed
 * from the search history store and, by the captured index, from the adapter list. The guide page
 * list is then redrawn, and the clear-history view becomes invisible (4) once the list is empty.
 * The adapter's context must be a BrowserActivity.
 */
package com.belrerio.android.browser.ui.search;

import android.view.View;

import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class DeleteClickListener
implements android.view.View.OnClickListener
{
  DeleteClickListener(SearchAdapter searchAdapter, int position1)
  {
    adapter = searchAdapter;
    position = position1;
  }

  @Override
  public final void onClick(View view)
  {
    adapter.currentItem = (String)adapter.items.get(position);
    adapter.searchHistory.removeKeyword(adapter.currentItem);
    adapter.items.remove(position);
    ((BrowserActivity)adapter.context).guidePage.refreshList(adapter.showDelete);
    if(adapter.items.size() == 0)
      ((BrowserActivity)adapter.context).guidePage.clearHistoryView.setVisibility(4);
  }

  private final int position;
  final SearchAdapter adapter;
}
