/*
 * Singleton that submits upload HttpTasks to one shared pool of three threads and attaches its
 * UploadHandler to items without a handler, so their status messages come back through it. Each
 * getInstance call replaces the stored context.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.os.Handler;

import com.belrerio.android.browser.module.UploadItem;
import com.belrerio.android.browser.service.pool.ThreadPool;
import com.belrerio.android.browser.service.request.HttpTask;

public final class UploadManager {
	private final String tag;
	private static int maxThreads = 3;
	/**
	 * Static and built once, so every instance shares the same pool and thread count.
	 */
	private static ThreadPool uploadService;
	private static UploadManager instance = null;
	public static int maxTasks = 7;
	UploadItem currentItem;
	Handler handler;
	private Context context;

	private UploadManager(Context context) {
		tag = "====UploadManager====";
		// The no-argument Handler constructor binds to the looper of the thread running this
		// constructor.
		this.handler = new UploadHandler(this);
		this.context = context;

		if (uploadService == null) {
			uploadService = new ThreadPool(maxThreads);
		}
	}

	public static UploadManager getInstance(Context context) {
		UploadManager manager;
		if (instance == null) {
			manager = instance = new UploadManager(context);
		} else {
			instance.context = context;
			manager = instance;
		}

		return manager;
	}

	public final HttpTask createTask(String uploadURL, String fileURL,
			UploadItem it) {
		// An item's own handler is kept; only a missing one is replaced by this manager's handler.
		if (it.handler == null)
			it.setHandler(handler);
		it.url = uploadURL;
		it.fileName = fileURL;
		HttpTask task = new HttpTask(it, uploadURL, fileURL);
		// Submitted before returning, so the task may already be running when the caller receives
		// it.
		uploadService.submit(task);
		return task;
	}

	public final HttpTask createTaskWithType(String uploadURL, String fileURL,
			String fileType, UploadItem it) {
		if (it.handler == null)
			it.setHandler(handler);
		it.url = uploadURL;
		it.fileName = fileURL;
		HttpTask task = new HttpTask(it, uploadURL, fileURL, fileType);
		uploadService.submit(task);
		return task;
	}
}
