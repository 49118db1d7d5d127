/*
 * Gives bottom bar buttons pressed feedback: ACTION_DOWN (0) sets the themed pressed drawable, and
 * ACTION_UP (1) and ACTION_CANCEL (3) clear the background.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ButtonTouchListener implements View.OnTouchListener
{
  ButtonTouchListener(BottomMenuView bottomBar)
  {
    this.bottomBar = bottomBar;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionevent)
  {
    if(motionevent.getAction() == 0)
      view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menubar_button_pressed));
    else
    if(motionevent.getAction() == 1)
      view.setBackgroundResource(0);
    else
    if(motionevent.getAction() == 3)
      view.setBackgroundResource(0);
    // Returning false leaves the event unconsumed, so the view's click handling still runs.
    return false;
  }

  final BottomMenuView bottomBar;
}
