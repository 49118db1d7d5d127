/*
 * Gives the bookmark image a pressed look: a themed selected background on touch down, removed on
 * touch up. Returning false leaves every event unconsumed, so the view's own touch and click
 * handling still runs.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

/** 选中背景触摸监听 */
final class SelectedBgTouchListener implements android.view.View.OnTouchListener {
    final TitleBarController owner;

    SelectedBgTouchListener(TitleBarController titleBarController) {
        owner = titleBarController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.bookmarkImage.setBackgroundDrawable(BrowserUtils
                    .loadThemeDrawable(R.drawable.browser_title_selected_bg));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Resource id 0 clears the background.
            owner.bookmarkImage.setBackgroundResource(0);
        }
        return false;
    }
}
