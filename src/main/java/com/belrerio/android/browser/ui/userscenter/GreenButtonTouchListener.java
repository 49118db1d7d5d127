/*
 * Swaps a touched button's background between the pressed and normal green sync-button drawables
 * on the reset-password screen. ACTION_DOWN shows the pressed drawable, ACTION_UP or ACTION_CANCEL
 * restores the normal one, and other actions such as moves leave it unchanged.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class GreenButtonTouchListener implements View.OnTouchListener {
    final ResetPwdByTelActivity activity;

    GreenButtonTouchListener(final ResetPwdByTelActivity resetPwdByTelActivity) {
        activity = resetPwdByTelActivity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.sync_greenbutton_pressed));
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.sync_greenbutton_normal));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the swap.
        return false;
    }
}
