/*
 * Turns touches on the reader's content into page turns, the menu and brightness changes.
 * getTouchArea sorts each touch by its vertical position, and a drag in the middle area changes
 * brightness, which is saved to read_brilliance when the finger lifts. It returns false, so the
 * view still gets the touch.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.util.BrowserUtils;

final class ReadTouchListener implements View.OnTouchListener {
    final ReadModelActivity activity;

    ReadTouchListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            // touchDownY receives the down X coordinate and touchDownX the down Y coordinate, and
            // each later check compares them on those same axes.
            this.activity.touchDownY = event.getX();
            this.activity.touchDownX = event.getY();
        }
        int status = ReadModelActivity.getTouchArea(this.activity, event.getY());
        // A tap pages up, opens the menu or pages down depending on the touched region
        if (event.getAction() == 1 && Math.abs(this.activity.touchDownX - event.getY()) < 5.0f) {
            switch (status) {
                case 0:
                    ReadModelActivity.webView.pageUp(false);
                    break;
                case 1:
                    if (Math.abs(this.activity.touchDownY - event.getX()) < 10.0f) {
                        this.activity.showMenuPopup();
                        break;
                    }
                    break;
                case 2:
                    ReadModelActivity.webView.pageDown(false);
                    break;
            }
            BrowserUtils.noOp();
        }
        // ACTION_MOVE (2) in area 1 changes brightness when getSwipeDirection returns a non-zero
        // value, and hasPendingLoad marks a value waiting to be saved.
        if (event.getAction() == 2 && status == 1) {
            float brightnessDelta = ReadModelActivity.getSwipeDirection(this.activity, this.activity.touchDownY, this.activity.touchDownX, event.getX(), event.getY());
            if (brightnessDelta != 0.0f) {
                ReadModelActivity.adjustBrightness(this.activity, this.activity.touchDownY, event.getX());
                this.activity.hasPendingLoad = true;
            }
        }
        // Saving waits for ACTION_UP, so each drag writes the preference once and not on every
        // move.
        if (event.getAction() == 1 && this.activity.hasPendingLoad) {
            this.activity.brightness = this.activity.brightnessValue;
            BrowserUtils.noOp();
            ConfigPrefs.getInstance();
            ConfigPrefs.setFloat("read_brilliance", this.activity.brightness);
            this.activity.hasPendingLoad = false;
        }
        return false;
    }
}
