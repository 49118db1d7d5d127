/*
 * Swaps a touched view's background to the pressed green drawable on touch-down and back to the
 * normal one on release or cancel.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 注册按钮的触摸交换背景事件
 *
 */
final class ButtonTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    ButtonTouchListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Actions 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL; handling cancel keeps
        // the button from staying pressed after a gesture is taken away.
        if (motionevent.getAction() == 0)
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.sync_greenbutton_pressed));
        else if (motionevent.getAction() == 1
                || motionevent.getAction() == 3)
            view.setBackgroundDrawable(BrowserUtils
                    .loadCachedDrawable(R.drawable.sync_greenbutton_normal));
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
