/*
 * Applies pan and pinch-zoom input to a ZoomState and keeps it in range: scale stays within 1 to
 * 16, and each pan coordinate stays in a window around 0.5 that widens as zoom grows. Pan bounds
 * come from the current scale combined with the aspect ratio held by a ScaleTracker. That tracker
 * must be set through setScaleTracker before panBy, zoomAt or a tracker notification runs. panBy
 * and zoomAt change the state, clamp it, then call notifyObservers once, so ZoomState observers
 * see one combined change. A tracker notification only clamps again.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.Observable;
import java.util.Observer;

final class ZoomController implements Observer
{
    final ZoomImageView       view;
    private final ZoomState   zoomState;
    private ScaleTracker scaleTracker;

    ZoomController(ZoomImageView iv)
    {
        this.view = iv;
        this.zoomState = new ZoomState(iv);
    }

    /**
     * Returns half of (s - 1) / s, floored at 0: how far the pan centre may move from 0.5. For a
     * positive bound it tends to 0.5 as s grows, so pan stays within [0, 1].
     */
    private static float overflowRatio(float scale)
    {
        float constcastPercent;
        float ratio = (scale - 1.0f) / scale;
        float percent;
        constcastPercent = ratio;
        percent = 0.5f * constcastPercent;
        return Math.max(0.0f, percent);
    }

    /**
     * Keeps scale within [1, 16]; the initial scale of 0 is raised to 1.
     */
    private void clampScale()
    {
        if (zoomState.getScale() < 1.0f)
        {
            float minimumScale = 1;
            zoomState.setScale(minimumScale);
        }
        else
        {
            if (zoomState.getScale() > 16.0f)
            {
                float maximumScale = 16;
                zoomState.setScale(maximumScale);
            }
        }
    }

    private void clampPan()
    {
        float scale;
        float xb, xbb;
        float xc;
        float minPanInPixels;
        float maxPanInPixels;
        float minPanYInPixels;
        float maxPanYInPixels;
        float yb, ybb;
        float yc;

        scale = scaleTracker.getScale();
        xb = zoomState.boundXFor(scale);
        xbb = xb;
        xc = xbb;
        // Example: a bound of 2 gives overflowRatio 0.25, so panX is held in [0.25, 0.75]; a bound
        // of 1 or less pins it to 0.5.
        minPanInPixels = 0.5f - overflowRatio(xc);
        maxPanInPixels = 0.5f + overflowRatio(xc);
        yb = zoomState.boundYFor(scale);
        ybb = yb;
        yc = ybb;
        minPanYInPixels = 0.5f - overflowRatio(yc);
        maxPanYInPixels = 0.5f + overflowRatio(yc);
        
        if (zoomState.getPanX() < minPanInPixels)
        {
            zoomState.setPanX(minPanInPixels);
        }
        
        if (zoomState.getPanX() > maxPanInPixels)
        {
            zoomState.setPanX(maxPanInPixels);
        }
        
        if (zoomState.getPanY() < minPanYInPixels)
        {
            zoomState.setPanY(minPanYInPixels);
        }
        
        if (zoomState.getPanY() > maxPanYInPixels)
        {
            zoomState.setPanY(maxPanYInPixels);
        }
    }

    public ZoomState getZoomState()
    {
        return zoomState;
    }

    public void panBy(float dx, float dy)
    {
        float scale;
        float xb, ratio;
        float xc, panX;
        float yb, ratioy;
        float yc, panY;

        scale = scaleTracker.getScale();
        xb = zoomState.boundXFor(scale);
        // The drag arrives as a fraction of the view, and dividing by the axis bound makes the
        // same drag move pan less when zoomed in: dx 0.1 at bound 2 adds 0.05.
        ratio = dx / xb;
        xc = zoomState.getPanX();
        panX = xc + ratio;
        zoomState.setPanX(panX);
        yb = zoomState.boundYFor(scale);
        ratioy = dy / yb;
        yc = zoomState.getPanY();
        panY = yc + ratioy;
        zoomState.setPanY(panY);
        clampPan();
        zoomState.notifyObservers();
    }

    public void zoomAt(float scale, float x, float y)
    {
        float displayScale;
        float deltaScale;
        float vxb, fDeltaScale1;
        float vyb, fDeltaScale2;
        float dxb, fDeltaScale3;
        float dyb, fDeltaScale4;
        float newZoomState;
        float fxc1, newPanX;
        float fyc1, newPanY;
        displayScale = scaleTracker.getScale();
        // Bounds are read before the scale changes, so they can be compared with the bounds after
        // zooming.
        fDeltaScale1 = zoomState.boundXFor(displayScale);
        vxb = 1.0f / fDeltaScale1;
        fDeltaScale2 = zoomState.boundYFor(displayScale);
        vyb = 1.0f / fDeltaScale2;
        // scale is a multiplier on the current zoom, and the product is clamped before the new
        // bounds are read, so the pan shift uses the scale actually applied.
        newZoomState = zoomState.getScale() * scale;
        
        zoomState.setScale(newZoomState);
        clampScale();
        // bounds after zooming, to keep the pivot point in place
        fDeltaScale3 = zoomState.boundXFor(displayScale);
        dxb = 1.0f / fDeltaScale3;
        fDeltaScale4 = zoomState.boundYFor(displayScale);
        dyb = 1.0f / fDeltaScale4;
        // Pan shifts by the pivot's offset from the centre times the change in visible fraction.
        // For example, pivot x 0.75 with bound 1 before and 2 after gives 0.25 * (1 - 0.5) =
        // 0.125. A pivot at 0.5 leaves pan unchanged.
        deltaScale = (x - 0.5f) * (vxb - dxb);
        fxc1 = zoomState.getPanX();
        newPanX = fxc1 + deltaScale;
        zoomState.setPanX(newPanX);
        deltaScale = (y - 0.5f) * (vyb - dyb);
        fyc1 = zoomState.getPanY();
        newPanY = fyc1 + deltaScale;
        zoomState.setPanY(newPanY);

        clampPan();
        zoomState.notifyObservers();
    }

    public void setScaleTracker(ScaleTracker tracker)
    {
        // Detaching from the previous tracker first stops it from calling update on this
        // controller; tracker must not be null.
        if (scaleTracker != null)
        {
            scaleTracker.deleteObserver(this);
        }
        this.scaleTracker = tracker;
        scaleTracker.addObserver(this);
    }

    /**
     * Runs when the tracker notifies. It clamps without calling notifyObservers on the ZoomState,
     * so any change stays pending until the next panBy or zoomAt.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        clampScale();
        clampPan();
    }
}
