/*
 * TimerTask that sends a screen-on heartbeat when the keyguard is not restricting input or no
 * KeyguardManager is returned, and a screen-off heartbeat otherwise. Each message is built into
 * its service field just before sendMsg reads that field. It then arms a fresh daemon timeoutTimer
 * to run ServiceStartTask once after 20 s.
 */
package com.belrerio.android.browser.c2dm;

import android.app.KeyguardManager;
import android.content.Context;

import com.belrerio.android.browser.appcontext.AppState;

import java.util.Timer;
import java.util.TimerTask;

final class TiantianKeyguardCheckTask extends TimerTask {
	final TiantianCloudService service;
	
	TiantianKeyguardCheckTask(TiantianCloudService outerService) {
		super();
		
		service = outerService;
	}
	
	@Override
	public void run() {
		final KeyguardManager keyguardManager =
			(KeyguardManager)service
				.getSystemService(Context.KEYGUARD_SERVICE);
		// the keyguard counts as off unless it is known to restrict input
		final boolean keyguardOff = !(null != keyguardManager
			&& keyguardManager.inKeyguardRestrictedInputMode());
		if (keyguardOff) {
			TiantianCloudService.makeScreenOnHeartbeatMsg(service);
			service.sendMsg(service.screenOnHeartbeatMsg);
		} else {
			service.makeScreenOffHeartbeatMsg();
			service.sendMsg(service.screenOffHeartbeatMsg);
		}
		// The field is replaced on every run, so the service keeps a handle only to the latest
		// timer.
		service.timeoutTimer = new Timer(true);
		service.timeoutTimer.schedule(
			new ServiceStartTask(this),
			20000L);
	}
}
