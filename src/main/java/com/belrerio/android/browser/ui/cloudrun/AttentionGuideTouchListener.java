/*
 * Dismisses the attention guide when a finger lifts anywhere on its layout; returning true
 * consumes each event, so the view keeps receiving the gesture up to the lift.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

final class AttentionGuideTouchListener implements View.OnTouchListener {
    final GuideDialog guideDialog;

    AttentionGuideTouchListener(final GuideDialog guideDialog) {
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
