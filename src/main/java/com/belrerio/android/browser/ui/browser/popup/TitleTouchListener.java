/*
 * Highlights the quick-menu image while the title container is pressed, setting a themed selected
 * background on down and clearing it on up. Events are never consumed, so the container still
 * handles its clicks.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/** 标题栏父容器触摸监听 */
final class TitleTouchListener implements android.view.View.OnTouchListener {
    final TitleBarController owner;

    TitleTouchListener(TitleBarController titleBarController) {
        owner = titleBarController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.quickMenuImage.setBackgroundDrawable(BrowserUtils
                    .loadThemeDrawable(R.drawable.browser_title_selected_bg));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Passing resource 0 removes the background instead of setting another drawable.
            owner.quickMenuImage.setBackgroundResource(0);
        }
        return false;
    }
}
