/*
 * Reconnects the service to its server with growing waits, then either finishes session setup or
 * shuts the service down. run() tries once, then up to two tries 1 s apart, then up to two more 3
 * s apart, so it sleeps at most 8 s in all. On success it starts the receiver if needed, checks
 * the user name, sends the login message and registers the screen and connectivity receivers. On
 * failure, reportFailure posts an error toast, sends logout and stops the service.
 */
package com.belrerio.android.browser.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belrerio.android.browser.util.BrowserUtils;

final class ConnectRetryTask implements Runnable {
	final CloudPlusService service;
	private int attemptCount;
	private int secondAttemptCount;
	final Context context;
	
	ConnectRetryTask(CloudPlusService outerService) {
		super();
		
		service = outerService;
		// The counters are zeroed only here, and the limits of 2 in run() count up from these
		// zeros.
		attemptCount = 0;
		secondAttemptCount = 0;
		context = service.getApplicationContext();
	}
	
	private void waitAndRetry(long millisecs) {
		try {
			Thread.sleep(millisecs);
			service.closeConnection();
			service.connectToServer();
		} catch (InterruptedException e) {
			// An interrupted sleep skips that pass's reconnect, yet the caller has already counted
			// the try.
			e.printStackTrace();
		}
	}
	
	private void reportFailure(String errMsg) {
		final ErrorToast errorToast = new ErrorToast(this,
			errMsg);
		service.handler.post(errorToast);
		service.sendLogoutMessage();
		service.stopSelf();
	}
	
	@Override
	public void run() {
		service.closeConnection();
		service.connectToServer();
		
		if (service.isConnected() == false) {
			// Set true only while the retry rounds run; it is set false after them on every path,
			// including a success on the first try.
			CloudPlusService.connected = true;
			
			// The first round makes up to 2 tries 1 s apart. The 3 s round runs only when both fail.
			do {
				attemptCount++;
				waitAndRetry(1000L);
			} while (service.isConnected() == false
				&& 2 != attemptCount);
		}
		
		if (2 == attemptCount && service.isConnected() == false) {
			do {
				secondAttemptCount++;
				waitAndRetry(3000L);
			} while (service.isConnected() == false
				&& 2 != secondAttemptCount);
		}
		
		CloudPlusService.connected = false;
		
		// Failure is judged by both counters reaching 2 and the connection still being down.
		if (2 == attemptCount
			&& 2 == secondAttemptCount
			&& service.isConnected() == false) {
			final String procLog = "连接云服务器失败"
				+ "（建议切换至net网络类型），云穿越服务即将关闭！";
			BrowserUtils.noOp();
			reportFailure(procLog);
		} else {
			if (service.heartbeatThread == null) {
				service.startReceiverThread();
			}
			if (CloudPlusService.useSocket) {
				service.readBuffer = new byte[2048];
			}
			if (UserNameErrorCode.EN_ERR_CODE_GET_CURRENT_USERNAME_NONE != CloudPlusService
				.getCurrentUserName(service)) {
				final String procLog = "获取登录用户名失败，云穿越服务即将关闭！";
				reportFailure(procLog);
			} else {
				CloudPlusService.constructLoginMsg(service);
				do {
					// With the network flag off the login send is skipped, yet the receivers below
					// still register; a nonzero send result reports failure and returns before
					// registering.
					if (!CloudPlusService.networkAvailable) {
						break;
					}
					if (service.sendMessage(service.loginMsg) == 0) {
						break;
					}
					final String procLog = "登录云服务器失败，云穿越服务即将关闭！";
					reportFailure(procLog);
					return;
				} while (false);
				
				// The null checks keep each receiver registered at most once per service.
				if (service.screenReceiver == null) {
					final IntentFilter intentFilter = new IntentFilter(
						Intent.ACTION_SCREEN_ON);
					intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
					service.screenReceiver = new CloudPlusScreenReceiver(service);
					service.registerReceiver(service.screenReceiver,
						intentFilter);
				}
				if (service.connStateReceiver == null) {
					final IntentFilter intentFilter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
					service.connStateReceiver = new CloudPlusConnStateReceiver(service);
					service.registerReceiver(service.connStateReceiver,
						intentFilter);
				}
			}
		}
	}
}
