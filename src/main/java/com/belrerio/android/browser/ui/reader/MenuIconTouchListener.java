/*
 * Highlights a menu icon while it is pressed, like ButtonPressTouchListener, but loads the pressed
 * drawable through BrowserUtils.loadThemeDrawable. Any action other than down clears the
 * background, and returning false lets click handling continue.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class MenuIconTouchListener implements View.OnTouchListener {
    final ReadModelActivity activity;

    MenuIconTouchListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menu_icon_pressed));
            return false;
        }
        v.setBackgroundResource(0);
        return false;
    }
}
