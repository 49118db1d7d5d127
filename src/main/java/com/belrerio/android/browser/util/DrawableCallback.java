/*
 * Receives the Drawable once an asynchronous load finishes; DrawableDeliverTask makes the call.
 */
package com.belrerio.android.browser.util;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    public void onDrawableLoaded(Drawable drawable);
}
