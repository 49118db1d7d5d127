/*
 * Runnable that shows a fixed Chinese long toast, using the service's application context, saying
 * login to the cloud server failed and the service will close.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

final class LoginFailedToast implements Runnable {
	final CloudPlusService service;
	
	LoginFailedToast(CloudPlusService outerService) {
		super();
		
		service = outerService;
	}
	
	@Override
	public void run() {
		final String successLog = "登录云服务器失败，云穿越服务即将关闭！";
		
		Toast.makeText(service.getApplicationContext(),
			successLog,
			Toast.LENGTH_LONG)
			.show();
	}
}
