/*
 * Runnable that writes a fixed Chinese notice of a text message from the PC browser into the
 * service's shared pendingMsg field, then toasts that field, so the field keeps this text after
 * run().
 */
package com.belrerio.android.browser.c2dm;

import android.app.Application;
import android.widget.Toast;

final class TiantianTextMsgToast implements Runnable {
	final TiantianCloudService service;
	private final Application application;
	
	TiantianTextMsgToast(TiantianCloudService outerService,
		Application outerApplication) {
		super();
		
		this.service = outerService;
		application = outerApplication;
	}
	
	@Override
	public void run() {
		service.pendingMsg = "接收到PC浏览器的文本消息。";
		
		Toast.makeText(application,
			service.pendingMsg,
			Toast.LENGTH_LONG)
			.show();
	}
}
