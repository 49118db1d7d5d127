/*
 * Dismisses the fullscreen guide when a finger lifts on its layout; returning true consumes every
 * event of the gesture, including the down that comes before the lift.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

final class FullscreenGuideTouchListener implements View.OnTouchListener {
    final GuideDialog guideDialog;

    FullscreenGuideTouchListener(final GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            guideDialog.dismiss();
        }
        return true;
    }

}
