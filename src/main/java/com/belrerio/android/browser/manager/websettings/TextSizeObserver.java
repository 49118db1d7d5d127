/*
 * Applies TextSizeManager's current textSize to one WebSettings whenever it is notified. It
 * prefers percentage zoom and falls back to the enum-based text size.
 */
package com.belrerio.android.browser.manager.websettings;

import android.os.Build;
import android.webkit.WebSettings;

import java.util.Observable;
import java.util.Observer;

public final class TextSizeObserver implements Observer {

    private WebSettings settings = null;

    TextSizeObserver(WebSettings s) {
        this.settings = s;
    }

    @Override
    public final void update(Observable o, Object arg) {
        WebSettings s = settings;
        boolean invoked = false;
        // setTextZoom is tried only above API 11. If the method is absent at runtime,
        // NoSuchMethodError leaves invoked false and setTextSize runs instead.
        if (Build.VERSION.SDK_INT > 11) {
            try {
                s.setTextZoom((Integer) TextSizeManager.textZoomMap.get(TextSizeManager.textSize));
                invoked = true;
            } catch (NoSuchMethodError e) {
            }
        }
        if (!invoked) {
            s.setTextSize(TextSizeManager.textSize);
        }
    }
}
