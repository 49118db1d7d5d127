/*
 * Closes the search popup when the listed keys go down, so each press acts once because key up is
 * ignored. Returning false passes the event on.
 */
package com.belrerio.android.browser.ui.search;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener
implements android.view.View.OnKeyListener
{
  SearchKeyListener(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final boolean onKey(View view, int i, KeyEvent keyevent)
  {
    // back or menu key pressed
    if(keyevent.getAction() == 0 && (i == 4 || i == 82))
      owner.dismissPopup();
    return false;
  }

  final BrowserMenu owner;
}
