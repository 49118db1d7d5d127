/*
 * TimerTask that makes the service exit with a Chinese notice asking to re-enable push when
 * deviceToken is empty.
 */
package com.belrerio.android.browser.c2dm;

import java.util.TimerTask;

final class PushChannelCheckTask extends TimerTask {
	final CloudPlusService service;
	
	PushChannelCheckTask(CloudPlusService outerService) {
		service = outerService;
	}
	
	@Override
	public void run() {
		if (service.deviceToken.equals("")) {
			service.exitWithNotice("Push通道异常，请重新开启\"Cloud+设置\"应用程序的\"推送服务\"。");
		}
	}
}
