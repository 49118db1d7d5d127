/*
 * Timer task that creates a new HttpTask on each run and probes the host at the configured URL,
 * passing in the controller's message handler. The URL is read from ConfigManager at every run.
 */
package com.belrerio.android.browser.ui.browser.controller;

import java.util.TimerTask;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.request.HttpTask;

final class RefreshTimerTask extends TimerTask {

    private final BrowserTabController owner;

    RefreshTimerTask(BrowserTabController owner) {
        this.owner = owner;
    }
    
	@Override
	public final void run(){

        new HttpTask(ConfigManager.getInstance().url, owner.messageHandler).probeHost();
	}
}
