/*
 * Greys an item's logo when a finger goes down on its row, and records that logo in the grid so
 * ClearHighlightTouchListener can undo the effect.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrerio.android.browser.R;

final class HighlightTouchListener implements View.OnTouchListener {
    private final AppCenterAdapter adapter;

    HighlightTouchListener(AppCenterAdapter appCenterAdapter) {
        adapter = appCenterAdapter;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        ImageView image = (ImageView) v.findViewById(R.id.homeapp_logo);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Drawable ds = image.getDrawable();
            if (ds != null) {
                // The first three rows of the adapter's matrix share the weights 0.308, 0.609 and
                // 0.082 (sum 0.999), so red, green and blue each become the same weighted sum,
                // which gives grey. A logo with no drawable is skipped.
                ds.setColorFilter(new ColorMatrixColorFilter(adapter.colorMatrix));
                image.setImageDrawable(image.getDrawable());
                adapter.grid.setHighlightedImage(image);
            }
        }
        // Returning false lets the click and long click still reach the grid.
        return false;
    }
}
