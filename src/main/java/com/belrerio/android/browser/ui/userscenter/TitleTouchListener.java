/*
 * Highlights the user-center title's menu image while it is pressed. ACTION_DOWN loads the
 * selected background, and every other action, including moves, loads the normal one. Returning
 * false lets the view's own touch and click handling still run.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class TitleTouchListener implements android.view.View.OnTouchListener {
    final UserCenterActivity activity;

    TitleTouchListener(final UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.menuImage.setImageBitmap(BrowserUtils
                    .loadBitmap(R.drawable.browser_title_selected_bg));
        } else {
            activity.menuImage.setImageBitmap(BrowserUtils
                    .loadBitmap(R.drawable.browser_title_down));
        }
        return false;
    }
}
