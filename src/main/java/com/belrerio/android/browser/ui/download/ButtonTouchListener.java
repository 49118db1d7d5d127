/*
 * Gives a text button pressed feedback. Action 0 (ACTION_DOWN) sets the pressed background and
 * white text, since -1 is the opaque-white ARGB int. Action 1 (ACTION_UP) restores the normal
 * background and the theme text color; other actions leave it unchanged.
 */
package com.belrerio.android.browser.ui.download;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrerio.android.browser.R;

final class ButtonTouchListener implements View.OnTouchListener {
    final DownloadAdapter adapter;

    ButtonTouchListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            v.setBackgroundResource(R.drawable.inputurl_button_pressed);
            ((TextView) v).setTextColor(-1);
        } else {
            if (event.getAction() == 1) {
                v.setBackgroundResource(R.drawable.download_button_normal);
                ((TextView) v).setTextColor(adapter.context.getResources()
                        .getColor(R.color.search_button_text_color));
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it and its click
        // listener still fires.
        return false;
    }
}
