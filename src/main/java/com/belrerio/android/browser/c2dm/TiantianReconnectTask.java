/*
 * Runnable that runs TiantianCloudService.connectAndLogin on the service given at construction.
 */
package com.belrerio.android.browser.c2dm;

final class TiantianReconnectTask implements Runnable {
	final TiantianCloudService service;
	
	TiantianReconnectTask(TiantianCloudService outerService) {
		super();
		
		service = outerService;
	}
	
	@Override
	public void run() {
		TiantianCloudService.connectAndLogin(service);
	}
}
