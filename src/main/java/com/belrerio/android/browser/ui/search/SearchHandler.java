/*
 * Handles messages for the search popup. Code 1110 carries suggestion JSON, 1000 hides the input
 * method, and 1001 focuses the input and, unless openMode is 1, opens the input method. Most paths
 * end in super.handleMessage and refreshList(false).
 */
package com.belrerio.android.browser.ui.search;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchHandler extends Handler
{
  SearchHandler(BrowserMenu browserMenu)
  {
    owner = browserMenu;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if(message.what == 1110)
    {
      try
      {
        JSONObject jsonobject = (JSONObject)message.obj;
        JSONArray jsonarray = jsonobject.getJSONArray("s");
        // at most ten suggestions are taken
        int i = jsonarray.length();
        if(i > 10)
          i = 10;
        // With empty input the results are dropped, and the return also skips the refresh.
        if("".equals(owner.inputText))
          return;
        int k = 0;
        do
        {
          if(k >= i)
            break;
          // Each add holds the suggestions lock, the same lock SearchTextWatcher holds while it
          // clears and refreshes.
          synchronized(BrowserMenu.suggestions)
          {
            BrowserMenu.suggestions.add(jsonarray.getString(k));
          }
          k++;
        } while(true);
      }
      catch(Exception exception)
      {
        exception.toString();
        BrowserUtils.noOp();
      }
    } else
    if(message.what == 1000)
    {
      BrowserMenu.hideInputMethod(owner, BrowserMenu.inputEdit);
    } else
    if(message.what == 1001)
    {
      if(BrowserMenu.openMode != 1)
      {
        BrowserMenu.inputEdit.requestFocus();
        BrowserMenu.openInputMethod(owner);
      } else
      {
        BrowserMenu.inputEdit.requestFocus();
      }
    } else
    if("".equals(owner.inputText))
    {
      return;
    }
    super.handleMessage(message);
    owner.refreshList(false);
  }

  final BrowserMenu owner;
}
