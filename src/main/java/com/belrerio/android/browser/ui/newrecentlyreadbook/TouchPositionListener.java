/*
 * Records the raw screen coordinates of every touch on the recent-books list into the static
 * touchX and touchY, cut to whole pixels by the int cast. ItemLongClickListener uses them to place
 * its popup. Returning false leaves scrolling and clicks to the list.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener
  implements View.OnTouchListener
{
  TouchPositionListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onTouch(View v, MotionEvent event)
  {
    NewRecentlyBookActivity.touchX = (int)event.getRawX();
    NewRecentlyBookActivity.touchY = (int)event.getRawY();
    return false;
  }
final NewRecentlyBookActivity activity;
}
