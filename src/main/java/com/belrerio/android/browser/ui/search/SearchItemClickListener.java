/*
 * Copies a tapped suggestion into the search input and moves the cursor to its end.
 */
package com.belrerio.android.browser.ui.search;

import android.text.Selection;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class SearchItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{
  SearchItemClickListener(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    // Clearing refreshOnTextChange makes SearchTextWatcher skip its second refresh for this
    // setText and then set the flag back to true.
    owner.refreshOnTextChange = false;
    BrowserMenu.inputEdit.setText((String)((Adapter)adapterview.getAdapter()).getItem(i));
    Selection.setSelection(BrowserMenu.inputEdit.getText(), BrowserMenu.inputEdit.length());
  }

  final BrowserMenu owner;
}
