/*
 * Gives the guide button press feedback by loading the themed pressed background on touch down and
 * the normal one on lift.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ButtonPressListener implements View.OnTouchListener {

    final GuideDialog guideDialog;

    ButtonPressListener(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_button_pressed));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_button_normal));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and the listener set by configureDismiss can fire.
        return false;
    }

}
