/*
 * Cycles PageLoadingView's loading text: each message shows frameTexts[msg.what], increments
 * frameIndex, wraps it to 0 on reaching maxIndex, and reschedules itself after delayMillis (with
 * maxIndex 3 the texts shown run 0, 1, 2, 0).
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Handler;
import android.os.Message;

final class LoadingTextHandler extends Handler {
    final PageLoadingView owner;

    LoadingTextHandler(PageLoadingView pageLoadingView) {
        owner = pageLoadingView;
    }

    @Override
    public final void handleMessage(
            Message msg) {
    	owner.frameIndex ++;
    	owner.pageText.setText(owner.frameTexts[msg.what]);
    	owner.frameIndex = owner.frameIndex < owner.maxIndex ? owner.frameIndex : 0;
    	owner.frameHandler.sendEmptyMessageDelayed(owner.frameIndex, owner.delayMillis);
        super.handleMessage(msg);
    }
}
