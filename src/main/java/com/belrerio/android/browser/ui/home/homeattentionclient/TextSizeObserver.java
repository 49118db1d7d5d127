/*
 * Pushes the shared WebSettingsManager.textSize into one WebSettings each time
 * WebSettingsManager.refresh notifies. bindSettings creates and registers it, and the
 * notification's arguments are ignored.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.webkit.WebSettings;

import java.util.Observable;
import java.util.Observer;

final class TextSizeObserver implements Observer
{
    private WebSettings settings;

    TextSizeObserver(WebSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        settings.setTextSize(WebSettingsManager.textSize); 
    }

}
