/*
 * Runs the same checkSecurity(2, url) call as SecurityCheckThread but sets only the image flag.
 * When the check returns false the flag is true and code 103 is posted; otherwise the flag is
 * false and code 104 is posted, with the parameter map as the message object.
 */
package com.belrerio.android.browser.ui.browser.controller;

import java.util.HashMap;

import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.BrowserUtils;

final class StatusCheckThread extends Thread {

    private final String url;
    private final SelectionWebView webView;
    private final HashMap params;
    private final BrowserTabController owner;

    StatusCheckThread(BrowserTabController owner, String url, SelectionWebView webView, HashMap map) {
        this.owner = owner;
        this.url = url;
        this.webView = webView;
        this.params = map;
    }

    @Override
    public final void run() {
    	
    	if (!BrowserUtils.checkSecurity(2, url)){

    		webView.isImageEnabled = true;
    		owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(103, params));
    	}else{

    		webView.isImageEnabled = false;
    		owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(104, params));
    	}
    }

}
