/*
 * Touch listener that paints a themed pressed background on a view while a finger is down and
 * removes it on release.
 */
package com.belrerio.android.browser.ui.myzone;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 
 * 历史记录项按下高亮事件
 *
 */
final class PressHighlightTouchListener implements View.OnTouchListener {
    PressHighlightTouchListener() {
        super();
    }

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; other actions leave the
        // background unchanged.
        if (motionevent.getAction() == 0)
            view.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menubar_button_pressed));
        else if (motionevent.getAction() == 1)
            view.setBackgroundResource(0);
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }
}
