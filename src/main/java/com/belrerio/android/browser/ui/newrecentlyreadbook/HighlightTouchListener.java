/*
 * Gives press feedback to the long-press menu rows by tinting the background on press and clearing
 * it on release. Returning false lets the row's click listener still receive the touch.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

final class HighlightTouchListener
  implements View.OnTouchListener
{
  public final boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      v.setBackgroundResource(R.color.later_read_pop_long);
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // Background resource 0 removes the tint, leaving the row with no background.
      v.setBackgroundResource(0);
    }

    return false;
  }
}
