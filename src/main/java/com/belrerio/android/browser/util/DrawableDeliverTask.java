/*
 * Runnable that DrawableLoadTask posts to its owner's uiHandler, so the callback receives the
 * downloaded Drawable on that handler's thread.
 */
package com.belrerio.android.browser.util;

import android.graphics.drawable.Drawable;

final class DrawableDeliverTask implements Runnable {
    private final DrawableCallback callback;
    final DrawableLoadTask loader;
    private final Drawable drawable;
    
    DrawableDeliverTask(DrawableLoadTask task, DrawableCallback callback, Drawable drawable) {
        loader = task;
        this.callback = callback;
        this.drawable = drawable;
    }
    
    @Override
    public final void run() {
        callback.onDrawableLoaded(drawable);
    }
}
