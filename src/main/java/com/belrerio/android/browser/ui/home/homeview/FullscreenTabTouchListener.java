/*
 * Detects a quick leftward swipe on the full-screen tab button and calls resetBottomBar, while
 * swapping the button's pressed and normal backgrounds. Fields on HomeView carry the down time,
 * the down position and a moved-too-far flag between events.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class FullscreenTabTouchListener implements View.OnTouchListener {
	final HomeView homeView;

    FullscreenTabTouchListener(HomeView home) {
    	this.homeView = home;
    }
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            homeView.flag = false;
            homeView.touchDownTime = event.getEventTime();
            homeView.touchDownX = event.getX();
            homeView.touchDownY = event.getY();
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottombar_fullscreen_tab_pressed));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaY = (int) Math.abs(homeView.touchDownY - y);
            // Vertical travel beyond 32 scaled pixels cancels the swipe; with scaleFactor 1.5 the
            // limit is (int) 48.5 = 48 px.
            if (deltaY > (int) (32 * AppState.scaleFactor + 0.5f)){
                homeView.flag = true;
     		}
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float deltaX = (float) (homeView.touchDownX - x);
            long deltaTime = event.getEventTime() - homeView.touchDownTime;
            // Any leftward distance counts, as long as the finger lifts within 300 ms.
            if((!homeView.flag) && deltaX > 0 && deltaTime < 300) { // quick slide to the left
                homeView.resetBottomBar();
            }
            homeView.flag = false;
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottombar_fullscreen_tab_normal));
        }
		// Returning false lets the view's own click handling still run.
		return false;
	}

}
