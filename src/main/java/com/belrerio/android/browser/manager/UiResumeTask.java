/*
 * Tells the current activity, which must implement BrowserCallback or the cast throws, that the
 * page has finished loading.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserCallback;

final class UiResumeTask implements Runnable {	
	final CloudJsBridge refCloudJsbridge;

	UiResumeTask(CloudJsBridge controller) {
		refCloudJsbridge = controller;
	}
	@Override
	public final void run() {
		((BrowserCallback) AppState.currentActivity).onPageFinished();
	}
}
