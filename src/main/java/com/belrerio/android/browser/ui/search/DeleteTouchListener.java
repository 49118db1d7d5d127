/*
 * Swaps the row's delete icon between the themed pressed and normal drawables as a touch starts
 * and ends.
 */
package com.belrerio.android.browser.ui.search;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class DeleteTouchListener
implements android.view.View.OnTouchListener
{
  DeleteTouchListener(SearchAdapter searchAdapter)
  {
    adapter = searchAdapter;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    // ACTION_DOWN (0) shows the pressed icon and ACTION_MOVE (2) leaves it as is. Any other
    // action, such as up or cancel, restores the normal icon. Returning false keeps the click
    // listener working.
    if(motionevent.getAction() == 0)
      view.findViewById(R.id.search_img_cancel).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bookmark_item_delete_image_pressed));
    else
    if(motionevent.getAction() != 2)
      view.findViewById(R.id.search_img_cancel).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bookmark_item_delete_image_normal));
    return false;
  }

  final SearchAdapter adapter;
}
