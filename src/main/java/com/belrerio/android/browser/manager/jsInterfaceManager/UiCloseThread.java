/*
 * Worker thread started by closeFullScreen that posts the owner's shared runnableUiClose to the
 * home page UI handler, so the view change runs on that handler's thread; nothing is posted when
 * homePage is null.
 */
package com.belrerio.android.browser.manager.jsInterfaceManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class UiCloseThread extends Thread {
    final TianTianJsObjectManager owner;

    UiCloseThread(TianTianJsObjectManager owner) {
        this.owner = owner;
    }
    public final void run() {
        if(((BrowserActivity)AppState.currentActivity).homePage != null){
            ((BrowserActivity)AppState.currentActivity).homePage.uiHandler.post(owner.runnableUiClose);
        }
    }
}
