/*
 * Watches touches on the fullscreen tab for a quick leftward swipe that leaves fullscreen, keeping
 * the press position and time on the bar and swapping the tab between its pressed and normal
 * backgrounds. It returns false, so the tab's click listener still receives the touch.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class FullscreenTabTouchListener implements View.OnTouchListener
{
	final BrowserBottomBar bar;

	FullscreenTabTouchListener(BrowserBottomBar bar)
    {
		this.bar = bar;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			bar.moved = false;
			bar.downTime = event.getEventTime();
			bar.downX = event.getX();
			bar.downY = event.getY();
			v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottombar_fullscreen_tab_pressed));
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			final int yDiff = (int) Math.abs(bar.downY - y);
			// Same slop as the flipper, 32 scaled pixels; vertical travel past it cancels the
			// swipe for this gesture.
			if (yDiff > (int) (32 * AppState.scaleFactor + 0.5f))
			{
				bar.moved = true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Leftward means offsetX > 0, the finger lifting left of where it went down; any such
			// distance counts if it happens within 300 ms.
			float offsetX = bar.downX - x;
			long delta = event.getEventTime() - bar.downTime;
			// a quick leftward swipe leaves fullscreen
			if (bar.moved == false && offsetX > 0 && delta < 300)
			{
				bar.exitFullscreen();
			}
			bar.moved = false;
			v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottombar_fullscreen_tab_normal));
		}
		return false;
	}
}
