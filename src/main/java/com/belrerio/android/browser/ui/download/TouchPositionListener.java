/*
 * Records the raw screen position of each touch on the download list into DownloadActivity's
 * static fields, for the long-press popup.
 */
package com.belrerio.android.browser.ui.download;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener implements View.OnTouchListener {
    TouchPositionListener(DownloadActivity downloadActivity) {
        activity = downloadActivity;
    }

    final DownloadActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        DownloadActivity.lastTouchX = motionEvent.getRawX();
        DownloadActivity.lastTouchY = motionEvent.getRawY();
        // Returning false leaves the touch unconsumed, so scrolling and long presses still work.
        return false;
    }

}
