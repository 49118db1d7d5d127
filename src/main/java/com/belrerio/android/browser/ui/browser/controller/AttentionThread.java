/*
 * Background thread that runs a HomeAttentionClient request and, only after startRequest returns,
 * posts message code 600 to the owning controller's message handler, so the follow-up work runs on
 * the handler's thread.
 */
package com.belrerio.android.browser.ui.browser.controller;

import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionClient;

final class AttentionThread extends Thread {

    private final HomeAttentionClient homeAttentionClient;
    private final AttentionClickListener owner;

    AttentionThread(AttentionClickListener owner, HomeAttentionClient homeAttentionClient) {
        this.owner = owner;
        this.homeAttentionClient = homeAttentionClient;
    }

    @Override
    public final void run() {
        homeAttentionClient.startRequest();
        owner.owner.messageHandler.sendMessage(owner.owner.messageHandler.obtainMessage(600));
    }
}
