/*
 * Loads drawables from URLs on a five-thread pool and answers from a cache of soft references when
 * the image is still in memory. loadDrawable returns the cached drawable at once, or returns null
 * after queueing a DrawableLoadTask that carries the caller's callback.
 */
package com.belrerio.android.browser.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步下载
 * 
 */
public final class AsyncImageLoader {
	public Map cache = new HashMap();
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Handler() binds to the Looper of the constructing thread, so the loader must be built on a
	 * thread that has one.
	 */
	final Handler uiHandler = new Handler();
	public AsyncImageLoader() {
	}
	protected static Drawable downloadDrawable(String url) {
		try {
			InputStream aInputStream = new URL(url).openStream();
			Drawable d = Drawable.createFromStream(aInputStream, "image.png");
			return d;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public final Drawable loadDrawable(final String imageUrl, final DrawableCallback callback) {
		if (cache.containsKey(imageUrl)) {
			SoftReference softReference = (SoftReference) cache
					.get(imageUrl);
			if (softReference.get() != null) {
				return (Drawable) softReference.get();
			}
		}
		executor.submit(new DrawableLoadTask(this, imageUrl, callback));
		return null;
	}
}
