/*
 * Timer callback for one HttpTask. Without network it stops the progress timer and sends message 5
 * for an unpaused request of type 1112; with network it reports progress.
 */
package com.belrerio.android.browser.service.request;

import com.belrerio.android.browser.appcontext.AppState;

import java.util.TimerTask;

final class RequestTimeoutTask extends TimerTask {
	final HttpTask request;

	RequestTimeoutTask(HttpTask request) {
		super();
		this.request = request;
	}

	@Override
	public final void run() {
		if (!AppState.isNetworkAvailable) {
			request.stopProgressTimer();

			if (request.requestType == 1112 && request.paused == false) {
				request.callback.onReceiveMessage(5);
			}
		} else {
			// Both values are shifted by resumeOffset: with offset 1000, 500 bytes downloaded and
			// contentLength 2000, it reports 1500 of 3000.
			this.request.callback.onProgressChanged(this.request.downloadedLength + this.request.resumeOffset,
					this.request.contentLength + this.request.resumeOffset, false, false);
		}
	}
}
