/*
 * Dispatches messages by their what code to the owning BrowserMenuPopup, either selecting a tab or
 * scrolling its tab line; unknown codes are ignored.
 */
package com.belrerio.android.browser.ui.popup;

import android.os.Handler;
import android.os.Message;

final class MenuHandler extends Handler {

    final BrowserMenuPopup outer;

    MenuHandler(BrowserMenuPopup menuPopup) {
        outer = menuPopup;
    }

    @Override
    public final void handleMessage(Message message) {
        int index = 0;
        switch (message.what) {
            default:
                return;
            case 10:
                // obj must be an Integer tab index.
                index = (Integer) message.obj;
                outer.setCurrentTab(index);
                return;
            case 11:
                int velocityX = message.arg1;
                int velocityY = message.arg2;
                // The horizontal move is the negative of arg1 divided by 2.8, truncated: arg1 28
                // scrolls by -10. arg2 is applied vertically unchanged.
                outer.tabLineLayout.scrollBy((int) (-(velocityX / 2.8)), velocityY);
                return;
            case 12:
                String tmp = message.obj.toString();
                // obj's string form must parse as an int, or NumberFormatException is thrown.
                index = Integer.parseInt(tmp);
                outer.tabLineLayout.scrollToPage(index);
        }

    }
}
