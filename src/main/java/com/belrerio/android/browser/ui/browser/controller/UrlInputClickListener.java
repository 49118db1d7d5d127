/*
 * Opens InputUrlActivity after closing any menu dialog, passing the controller's current URL under
 * the key URL and a browserPage value of true in the bundle.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.ui.newinputurl.InputUrlActivity;

final class UrlInputClickListener implements View.OnClickListener {

    private final BrowserTabController owner;

    UrlInputClickListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        if (null != owner.menuDialog) {
            owner.menuDialog.dismiss();
        }
        
        final Bundle bundle = new Bundle();
        bundle.putString("URL", owner.getCurrentUrl());
        bundle.putBoolean("browserPage", true);
        owner.startActivityWith(owner.appContext, InputUrlActivity.class, bundle);
    }
}
