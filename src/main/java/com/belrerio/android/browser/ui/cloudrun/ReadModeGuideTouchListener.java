/*
 * Dismisses the read-mode guide when a finger lifts on its layout; returning true consumes every
 * touch event so that the lift is delivered to it.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

final class ReadModeGuideTouchListener implements View.OnTouchListener {
    final GuideDialog guideDialog;

    ReadModeGuideTouchListener(final GuideDialog guideDialog) {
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
