/*
 * Dialog button handler that packs a link and title into a HomeAttentionClient and runs its
 * request on a new AttentionThread, so the click returns at once. The thread reaches back through
 * the owner field to post its completion message.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionClient;

public final class AttentionClickListener implements DialogInterface.OnClickListener {
   
    private final String link;
    private final String title;
    final BrowserTabController owner;

    public AttentionClickListener(BrowserTabController owner, String title, String link) {
        this.owner = owner;
        this.title = title;
        this.link = link;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        final String[] param = new String[2];
        param[0] = link;
        // A null title becomes an empty string, so the client never receives a null title.
        param[1] = null == title ? "" : title;
        final HomeAttentionClient homeAttentionClient = new HomeAttentionClient(owner.appContext, param[0],param[1]);
        new AttentionThread(this, homeAttentionClient).start();
        
    }
}
