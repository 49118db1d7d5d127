/*
 * Runs on the home page UI handler, where UiCloseThread posts it as the owner's runnableUiClose,
 * to leave full screen. It reads AppState.currentActivity when it runs and casts it to
 * BrowserActivity, so that activity must be current at that moment.
 */
package com.belrerio.android.browser.manager.jsInterfaceManager;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class UiCloseTask implements Runnable {
    final TianTianJsObjectManager owner;

    UiCloseTask(TianTianJsObjectManager owner) {
        this.owner = owner;
    }

    public final void run() {
        if (((BrowserActivity)AppState.currentActivity).homePage != null) {
            // When AppState.isFullscreenMode is set, full screen is not exited; the padding is
            // reset and the tab menu container is made visible again instead.
            if (!AppState.isFullscreenMode) {
                // 正常退出
                ((BrowserActivity)AppState.currentActivity).homePage.exitFullScreen();
            } else {
                // 附件下载中退出
                ((BrowserActivity)AppState.currentActivity).homePage.resetPadding();
                // 显示覆盖层
                ((BrowserActivity)AppState.currentActivity).homePage.tabMenuContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
