/*
 * Ties the search input's focus to the soft keyboard. Losing focus hides the input method for
 * inputEdit. Gaining focus shows it in portrait, or calls onLandscapeFocus in landscape.
 */
package com.belrerio.android.browser.ui.search;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

final class SearchFocusListener
	implements android.view.View.OnFocusChangeListener
{
  SearchFocusListener(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final void onFocusChange(View view, boolean flag)
  {
    owner.rootView.findViewById(R.id.inputurl_input_layout);
    
    if(!flag)
    {
      BrowserMenu.hideInputMethod(owner, BrowserMenu.inputEdit);
    } else
    {
      BrowserBaseActivity activity = owner.activity;
      if(BrowserBaseActivity.isPortrait())
        BrowserMenu.showInputMethod(owner, BrowserMenu.inputEdit);
      else
        owner.onLandscapeFocus();
    }
  }

  final BrowserMenu owner;
}
