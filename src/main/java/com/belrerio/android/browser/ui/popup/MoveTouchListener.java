/*
 * Touch listener for the menu page grids that swallows drag movement.
 */
package com.belrerio.android.browser.ui.popup;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener {
    
    final BrowserMenuPopup outer;
    
    MoveTouchListener(BrowserMenuPopup btmBarMenu) {
        outer = btmBarMenu;
    }

    // consume move events so the grid itself does not scroll
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Down, up and every other action return false, so taps still reach the grid's own
        // handling.
        return false;
    }
}
