package com.belrerio.android.browser.ui.download;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;

/**
 * Gives video play buttons pressed feedback: ACTION_DOWN sets the pressed image, any other action
 * sets the normal one, and returning false lets clicks through.
 */
final class PlayButtonTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            v.setBackgroundResource(R.drawable.download_play_video_button_pressed);
        } else {
            v.setBackgroundResource(R.drawable.download_play_button_normal);
        }
        return false;
    }
}
