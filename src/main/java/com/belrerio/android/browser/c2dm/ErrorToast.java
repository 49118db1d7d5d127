/*
 * Runnable that shows its message as a long toast using the context captured by the
 * ConnectRetryTask that created it.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

final class ErrorToast implements Runnable {
	final ConnectRetryTask connectTask;
	private final String message;
	
	ErrorToast(ConnectRetryTask outerTask, String outerMessage) {
		super();
		
		this.connectTask = outerTask;
		message = outerMessage;
	}
	
	@Override
	public void run() {
		Toast.makeText(connectTask.context,
			message,
			Toast.LENGTH_LONG)
			.show();
	}
}
