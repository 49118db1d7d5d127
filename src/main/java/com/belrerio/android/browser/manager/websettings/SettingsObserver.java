/*
 * Observer tied to one WebSettings. Each time it is notified, it reapplies two things from
 * AppState: form-data and password saving, which are off in no-trace mode, and the zoom-control
 * visibility.
 */
package com.belrerio.android.browser.manager.websettings;

import android.webkit.WebSettings;

import com.belrerio.android.browser.appcontext.AppState;

import java.util.Observable;
import java.util.Observer;

final class SettingsObserver implements Observer {

    private WebSettings settings = null;

    SettingsObserver(WebSettings s) {
        this.settings = s;
    }

    @Override
    public final void update(Observable o, Object arg) {
        WebSettings s = settings;
        s.setSaveFormData(!AppState.isNoTraceMode);
        s.setSavePassword(!AppState.isNoTraceMode);
        WebSettingsManager.setBuiltInZoomControls(s, AppState.isZoomControlsEnabled);
    }
}
