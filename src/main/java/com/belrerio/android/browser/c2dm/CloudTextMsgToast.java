/*
 * Runnable that writes a fixed Chinese notice of a text message from the PC browser into the
 * service's shared heartbeatMsg field, then toasts that field, so the field keeps this text after
 * run().
 */
package com.belrerio.android.browser.c2dm;

import android.app.Application;
import android.widget.Toast;

final class CloudTextMsgToast implements Runnable {
	final CloudPlusService service;
	private final Application application;
	
	CloudTextMsgToast(CloudPlusService outerService,
		Application outerApplication) {
		super();
		
		this.service = outerService;
		application = outerApplication;
	}
	
	@Override
	public void run() {
		service.heartbeatMsg = "接收到PC浏览器的文本消息。";
		
		Toast.makeText(application,
			service.heartbeatMsg,
			Toast.LENGTH_LONG)
			.show();
	}
}
