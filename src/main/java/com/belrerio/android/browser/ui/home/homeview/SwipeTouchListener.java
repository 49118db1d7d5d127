/*
 * Turns a horizontal swipe on the guide into a page change. Down records the start X. Each move
 * sets the shared HomeLayout.pageIndex to 0 for a rightward drag or 2 for a leftward one. Up
 * scrolls the flipper to that page, resets the index to 1 and calls dismiss on the home view.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener
{
    final HomeView homeView;
    
    SwipeTouchListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // guideTouchDownX holds the down X position, which is compared against on each move.
            homeView.guideTouchDownX = (int) event.getX();
            int downX = homeView.guideTouchDownX;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            int currentMsg = (int) event.getX();
            // Equal X keeps the last direction. For example, after a down at 200, a move to 250
            // picks page 0 and a move to 150 picks page 2.
            if (currentMsg > homeView.guideTouchDownX)
            {
                HomeLayout.pageIndex = 0;
            }
            else if (currentMsg < homeView.guideTouchDownX)
            {
                HomeLayout.pageIndex = 2;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            switch (HomeLayout.pageIndex)
            {
                case 0:
                    homeView.flipper.smoothScrollToPage(0, 0.4);
                    break;
                case 2:
                    homeView.flipper.smoothScrollToPage(2, 0.4);
                    break;
                default:
                    break;
            }
            // Resetting to 1 means the next gesture scrolls only if it moves, because 1 matches
            // neither scroll case.
            HomeLayout.pageIndex = 1;
            homeView.dismiss();
        }
        
        // Returning true for every event keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }
    
}
