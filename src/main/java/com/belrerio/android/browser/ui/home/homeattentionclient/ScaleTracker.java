/*
 * Keeps the ratio of the view's aspect to the image's aspect, which ZoomController reads to size
 * its pan bounds. It marks itself changed on a new value but leaves notifying to callers.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.Observable;

final class ScaleTracker extends Observable
{
    final ZoomImageView view;
    private float       scale;

    ScaleTracker(ZoomImageView iv)
    {
        this.view = iv;
    }

    public float getScale()
    {
        return scale;
    }

    public void updateScale(float imageWidth, float imageHeight, float width, float height)
    {
        float displayedImageWidth, imageAspect, newScale;
        float displayedImageHeight = imageHeight;
        float viewAspect = width / height;

        displayedImageWidth = imageWidth;
        imageAspect = displayedImageWidth / displayedImageHeight;

        // Example: a 1080x1920 view (aspect 0.5625) showing a 1000x500 image (aspect 2.0) gives
        // 0.28125.
        newScale = viewAspect / imageAspect;
        if (newScale != this.scale)
        {
            this.scale = newScale;
            setChanged();
        }
    }
}
