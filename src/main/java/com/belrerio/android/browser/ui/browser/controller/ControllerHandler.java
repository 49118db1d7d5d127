/*
 * Relays two message codes to the owning BrowserTabController: code 0 calls stopOrNavigate, code 1
 * calls goForward, and any other code is ignored.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
    final BrowserTabController owner;

    ControllerHandler(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        case 0:
            owner.stopOrNavigate();
            break;

        case 1:
            owner.goForward();
            break;
        }
    }
}
