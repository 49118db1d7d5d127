/*
 * Process-wide registry that keeps one TextSizeObserver per WebSettings and pushes the shared
 * static textSize to all of them when refresh() is called. Callers set textSize first and then
 * call refresh(). register() removes any earlier observer for the same settings before adding the
 * new one, so each WebView applies a change only once.
 */
package com.belrerio.android.browser.manager.websettings;

import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Observable;

public final class TextSizeManager extends Observable {

    private static TextSizeManager instance = null;
    public static HashMap textZoomMap = new HashMap();
    public static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

    static {
        // Zoom percent for each text size. TextSizeObserver and WebSettingsManager look values up
        // here when setTextZoom is available; for example, LARGER gives 115.
        textZoomMap.put(WebSettings.TextSize.SMALLER, 85);
        textZoomMap.put(WebSettings.TextSize.NORMAL, 100);
        textZoomMap.put(WebSettings.TextSize.LARGER, 115);
        textZoomMap.put(WebSettings.TextSize.LARGEST, 130);
    }

    private HashMap<WebSettings, TextSizeObserver> observers = new HashMap<WebSettings, TextSizeObserver>();

    public static TextSizeManager getInstance() {
        if (instance == null) {
            instance = new TextSizeManager();
        }
        return instance;
    }

    public final TextSizeObserver register(WebSettings s) {
        TextSizeObserver o = observers.get(s);
        if (o != null) {
            super.deleteObserver(o);
        }
        o = new TextSizeObserver(s);
        observers.put(s, o);
        super.addObserver(o);
        return o;
    }

    public final void refresh() {
        super.setChanged();
        super.notifyObservers();
    }

    public final void unregister(WebSettings s) {
        TextSizeObserver o = observers.get(s);
        if (o != null) {
            observers.remove(s);
            super.deleteObserver(o);
        }
    }
}
