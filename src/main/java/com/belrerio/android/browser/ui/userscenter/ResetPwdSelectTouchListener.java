/*
 * Swaps a touched button's background between the pressed and normal bookmark-button drawables on
 * the reset-method selection screen. ACTION_DOWN shows the pressed drawable, ACTION_UP or
 * ACTION_CANCEL restores the normal one, and moves leave it unchanged.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ResetPwdSelectTouchListener implements View.OnTouchListener {
    final ResetPwdSelectActivity activity;

    ResetPwdSelectTouchListener(ResetPwdSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.bookmark_button_pressed));
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.bookmark_button_normal));
        }
        // Returning false keeps the view's click handling running.
        return false;
    }
}
