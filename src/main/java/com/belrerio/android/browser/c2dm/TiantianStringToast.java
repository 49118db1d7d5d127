/*
 * Runnable that shows its stored message as a long toast; the service's application context is
 * fetched only when run() executes.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

final class TiantianStringToast implements Runnable {
	final TiantianCloudService service;
	private final String message;
	
	TiantianStringToast(TiantianCloudService outerService,
		String outerMessage) {
		super();
		
		service = outerService;
		message = outerMessage;
	}
	
	@Override
	public void run() {
		Toast.makeText(service.getApplicationContext(),
			message,
			Toast.LENGTH_LONG)
			.show();
	}
}
