/*
 * Grid touch listener that removes the grey filter HighlightTouchListener put on an icon once the
 * finger moves, lifts or the gesture is cancelled.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.view.MotionEvent;
import android.view.View;

final class ClearHighlightTouchListener implements View.OnTouchListener {
    private final AppCenterGrid grid;

    ClearHighlightTouchListener(AppCenterGrid appCenterGrid) {
        grid = appCenterGrid;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (grid.highlightedImage != null) {
                grid.highlightedImage.getDrawable().clearColorFilter();
                grid.highlightedImage
                        .setImageDrawable(grid.highlightedImage.getDrawable());
                grid.highlightedImage = null;
            }
        }
        // Returning false leaves scrolling and item clicks to the grid's normal handling.
        return false;
    }
}
