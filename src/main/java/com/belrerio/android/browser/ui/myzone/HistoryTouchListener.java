/*
 * Gives a touched view the pressed-button background on finger down and clears it on finger up. It
 * returns false so the touch still goes on to the view's other handlers.
 */
package com.belrerio.android.browser.ui.myzone;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

final class HistoryTouchListener implements View.OnTouchListener {
    final MZHistoryActivity activity;

    HistoryTouchListener(MZHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.menubar_button_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Resource id 0 removes the background.
            v.setBackgroundResource(0);
        }
        return false;
    }

}
