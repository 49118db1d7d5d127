/*
 * Shows a pressed background while a view is touched. ACTION_DOWN (0) sets menu_icon_pressed and
 * any other action clears it. It returns false, so the view still handles its clicks.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

final class ButtonPressTouchListener implements View.OnTouchListener {
    final ReadModelActivity activity;

    ButtonPressTouchListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            v.setBackgroundResource(R.drawable.menu_icon_pressed);
            return false;
        }
        v.setBackgroundResource(0);
        return false;
    }
}
