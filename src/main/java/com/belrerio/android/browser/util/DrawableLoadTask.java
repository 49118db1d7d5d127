/*
 * Background Runnable that downloads one URL's Drawable through AsyncImageLoader and stores it in
 * the owner's cache. It then posts a DrawableDeliverTask to the owner's uiHandler so the callback
 * runs there. Any exception is rethrown wrapped in a RuntimeException.
 */
package com.belrerio.android.browser.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

final class DrawableLoadTask implements Runnable {
    private final DrawableCallback callback;
    final AsyncImageLoader owner;
    private final String url;
    
    DrawableLoadTask(AsyncImageLoader loader, String url, DrawableCallback callback) {
        owner = loader;
        this.url = url;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            AsyncImageLoader asyncimageloader = owner;
            Drawable drawable = AsyncImageLoader.downloadDrawable(url);
            // The entry is cached before delivery is posted, so the cache already holds it when
            // the callback runs. A SoftReference may later return null from get() once the
            // collector reclaims the image.
            owner.cache.put(url, new SoftReference(drawable));
            owner.uiHandler.post(new DrawableDeliverTask(this, callback, drawable));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
