/*
 * Draws a progress bar by hand. Each onDraw stretches the track drawable over the whole view, then
 * shifts the canvas 1 px right and down and draws the loading drawable across a share of the width
 * set by progress out of 100. Both drawables are loaded when the view is constructed.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.belrerio.android.browser.R;

public class MyProgressBar extends ProgressBar {
    private Drawable background_dra = getResources().getDrawable(R.drawable.web_progress_track);
    private int currentHeight;
    private int currentWidth;
    private int height;
    private Drawable loading_dra = getResources().getDrawable(R.drawable.web_progress_bg);
    private int progress;
    private int width;

    public MyProgressBar(Context context) {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        progress = getProgress();
        background_dra.setBounds(0, 0, width, height);
        background_dra.draw(canvas);
        canvas.translate(1.0f, 1.0f);
        // Treats progress as a percent: width 300 and progress 40 give 120 px, and progress above
        // 100 draws wider than the view.
        currentWidth = (progress * width) / 100;
        currentHeight = height;
        loading_dra.setBounds(0, 0, currentWidth, currentHeight);
        loading_dra.draw(canvas);
    }
}
