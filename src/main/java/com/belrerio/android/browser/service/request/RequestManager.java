/*
 * Lazily creates one process-wide RequestManager holding a ThreadPool built with 4, and add
 * submits each Task to that pool. getInstance is synchronized, so concurrent first calls still
 * create only one instance.
 */
package com.belrerio.android.browser.service.request;

import com.belrerio.android.browser.service.pool.Task;
import com.belrerio.android.browser.service.pool.ThreadPool;

public final class RequestManager {

	private static RequestManager instance = null;
	private ThreadPool queue = null;

	private RequestManager() {
		this.queue = new ThreadPool(4);
	}

	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}

		return instance;
	}

	public final void add(Task request) {
		if (queue != null) {
			this.queue.submit(request);
		}
	}

}
