/*
 * Turns a dialog cancel into empty message 1152 on the handler given at construction, leaving its
 * meaning to that handler.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.os.Handler;

final class CancelMessageListener implements DialogInterface.OnCancelListener {
    final BrowserActionManager owner;
    private final Handler handler;
    CancelMessageListener(BrowserActionManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        handler.sendEmptyMessage(1152);
    }
}
