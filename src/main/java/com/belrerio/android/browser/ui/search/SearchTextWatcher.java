/*
 * Keeps the search popup in step with the typed text, storing the trimmed input on the owner.
 * Non-empty input shows the clear and search buttons, requests suggestions, clears old ones and
 * refreshes the list. Empty input hides the buttons, clears suggestions and restores the default
 * title.
 */
package com.belrerio.android.browser.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.R;

final class SearchTextWatcher
implements TextWatcher
{
  SearchTextWatcher(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
  {
  }

  @Override
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
  {
    // Because the text is trimmed, input of only spaces takes the empty branch.
    owner.inputText = BrowserMenu.inputEdit.getText().toString().trim();
    synchronized(BrowserMenu.suggestions)
    {
      if(!"".equals(owner.inputText)) 
      {
        owner.clearInputView.setVisibility(0);
        owner.searchActionView.setVisibility(0);
        owner.requestSuggestions(owner.inputText);
        BrowserMenu.clearSuggestions(owner);
        owner.refreshList(false);
        owner.inputEmpty = false;
        owner.titleView.setText(R.string.search_title);
      } else 
      {
        owner.clearInputView.setVisibility(4);
        owner.searchActionView.setVisibility(4);
        BrowserMenu.clearSuggestions(owner);
        owner.inputEmpty = true;
        owner.titleView.setText(R.string.search_title_default);
      }
      owner.refreshInputState();
      // Normally a second refresh follows. After SearchItemClickListener clears the flag, this
      // call skips that refresh and re-arms the flag.
      if(owner.refreshOnTextChange && !"".equals(owner.inputText))
        owner.refreshList(false);
      else
        owner.refreshOnTextChange = true;
    }
  }

  final BrowserMenu owner;
}
