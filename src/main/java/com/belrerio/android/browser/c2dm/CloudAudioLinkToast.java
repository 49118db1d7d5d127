/*
 * Runnable that shows a fixed Chinese long toast, using the given application as context, saying
 * an audio-link message came from the PC browser.
 */
package com.belrerio.android.browser.c2dm;

import android.app.Application;
import android.widget.Toast;

final class CloudAudioLinkToast implements Runnable {
	final CloudPlusService service;
	private final Application application;
	
	CloudAudioLinkToast(CloudPlusService outerService,
		Application outerApplication) {
		super();
		
		this.service = outerService;
		application = outerApplication;
	}
	
	@Override
	public void run() {
		final String toastMessage = "接收到PC浏览器的音频链接消息。";
		
		Toast.makeText(application,
			toastMessage,
			Toast.LENGTH_LONG)
			.show();
	}
}
