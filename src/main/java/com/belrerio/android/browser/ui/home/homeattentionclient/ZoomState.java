/*
 * Holds the zoom level and pan centre of a ZoomImageView as an Observable. The setters mark it
 * changed only when a value differs. Notifying is left to ZoomController, so several setter calls
 * reach observers as one update.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.Observable;

final class ZoomState extends Observable
{
    final ZoomImageView view;

    /**
     * Package-private, so ZoomTouchListener reads it directly; it starts at 0 until clamped to at
     * least 1.
     */
    float               scale;
    private float       panX;
    private float       panY;

    ZoomState(ZoomImageView iv)
    {
        this.view = iv;
    }

    public float getPanX()
    {
        return panX;
    }

    /**
     * Example: scale 2 with factor 0.5 gives min(2, 1) = 1 here, while boundYFor gives min(2, 4) =
     * 2.
     */
    public float boundXFor(float factor)
    {
        return Math.min(scale, scale * factor);
    }

    public float getPanY()
    {
        return panY;
    }

    public float boundYFor(float factor)
    {
        return Math.min(scale, scale / factor);
    }

    public float getScale()
    {
        return scale;
    }

    public void setPanX(float panX)
    {
        if (panX != this.panX)
        {
            this.panX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY)
    {
        if (panY != this.panY)
        {
            this.panY = panY;
            setChanged();
        }
    }

    public void setScale(float scale)
    {
        if (scale != this.scale)
        {
            this.scale = scale;
            setChanged();
        }
    }
}
