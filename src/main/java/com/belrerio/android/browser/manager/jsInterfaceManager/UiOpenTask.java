/*
 * Posted by UiOpenThread as the owner's runnableUiOpen; when run, it tells the current
 * BrowserActivity's home page to enter full screen, and does nothing if homePage is null.
 */
package com.belrerio.android.browser.manager.jsInterfaceManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class UiOpenTask implements Runnable {
    final TianTianJsObjectManager owner;

    UiOpenTask(TianTianJsObjectManager owner) {
        this.owner = owner;
    }

    public final void run() {
        if(((BrowserActivity)AppState.currentActivity).homePage != null){
            ((BrowserActivity)AppState.currentActivity).homePage.enterFullScreen();
        }
        
    }
}
