/*
 * Turns touches on a ZoomImageView into calls on a ZoomController: one finger pans, and two
 * fingers pinch-zoom about their midpoint. Between move events it remembers the last primary point
 * and a second reference point, and touchState tells whether that second point has been captured
 * yet. When the finger lifts, it records in AttentionHelper.imageZoomed whether the image is still
 * zoomed. setController must be called before any move event arrives.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.util.BrowserUtils;

final class ZoomTouchListener implements View.OnTouchListener
{
    final ZoomImageView           view;
    private float                 lastX;
    private float                 lastY;
    private float                 pointer2X;
    private float                 pointer2Y;
    /**
     * Holds 1 while one pointer is tracked or before a second point is captured; otherwise it
     * holds the pointer count at the time the second point was taken.
     */
    private int  touchState;
    private ZoomController        controller;

    ZoomTouchListener(ZoomImageView zoomImageView)
    {
        this.view = zoomImageView;
        lastX = -1.0f;
        lastY = -1.0f;
        pointer2X = -1.0f;
        pointer2Y = -1.0f;
        touchState = 0;
    }

    /**
     * Euclidean distance between the two points: (0,0) to (3,4) gives 5.
     */
    private static double pointerDistance(float x1, float y1, float x2, float y2)
    {
        float deltaX, deltaY;
        double phyX2, phyX4;
        double phyY2, phyY4;
        double num, distance;
        
        deltaX = x1 - x2;
        phyX2 = 2.0;
        phyX4 = Math.pow(deltaX, phyX2);
        
        deltaY = y1 - y2;
        phyY2 = 2.0;
        phyY4 = Math.pow(deltaY, phyY2);
        
        num = phyX4 + phyY4;
        distance = Math.sqrt(num);
        return distance;
    }

    public void setController(ZoomController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        float scrollByX, dxPercent;
        float scrollByY, dyPercent;

        try {
            // getAction is compared unmasked, so secondary-pointer down and up events match no
            // case, and a second finger is noticed only through ACTION_MOVE.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    touchState = 1;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    // imageZoomed is set true only when the image is left zoomed past 1.
                    if (this.view.zoomState.scale > 1.0f)
                    {
                        AttentionHelper.imageZoomed = true;
                    }
                    else
                    {
                        AttentionHelper.imageZoomed = false;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    float x1 = event.getX();
                    float y1 = event.getY();
                    int pointerCount = event.getPointerCount();
                    
                    // For a single finger, the movement since the last event is a fraction of the
                    // view size and is passed negated, so dragging right lowers panX.
                    if (1 == pointerCount)
                    {
                        touchState = 1;
                        scrollByX = x1 - lastX;
                        dxPercent = scrollByX / view.getWidth();

                        scrollByY = y1 - lastY;
                        dyPercent = scrollByY / view.getHeight();

                        controller.panBy(-dxPercent, -dyPercent);
                    }
                    
                    // With touchState 1 this event only captures the last pointer as the second
                    // reference and sets touchState to the pointer count. With one finger
                    // touchState stays 1, so single-finger moves never zoom. The first move with
                    // two fingers captures the point, and zooming starts on the next move.
                    if (1 == touchState)
                    {
                        int index = event.getPointerCount() - 1;
                        int repos = event.findPointerIndex(event.getPointerId(index));
                        // If findPointerIndex cannot resolve the pointer, the rest is skipped,
                        // including the lastX and lastY update.
                        if (0 <= repos && repos <= event.getPointerCount() - 1)
                        {
                            pointer2X = event.getX(repos);
                            pointer2Y = event.getY(repos);
                        }
                        else
                        {
                            break;
                        }
                        touchState = pointerCount;
                    }
                    else
                    {
                        int index1 = pointerCount - 1;
                        int pointerId1 = event.getPointerId(index1);
                        float x2 = event.getX(pointerId1);
                        int index2 = pointerCount - 1;
                        int pointerId2 = event.getPointerId(index2);
                        float y2 = event.getY(pointerId2);
                        // Compares the span between the two previous points with the span now; a
                        // growing span zooms in and a shrinking one zooms out.
                        double oldLineLength = pointerDistance(lastX, lastY, pointer2X, pointer2Y);
                        double newLineLength = pointerDistance(x1, y1, x2, y2);

                        double deltaLength = newLineLength - oldLineLength;
                        double newZoom;
                        double base = 20;
                        double dRatio = deltaLength / view.getWidth();
                        float ratio = (float) dRatio;

                        // The factor is 20 raised to the span change over the view width. With
                        // width 1000, fingers moving 100 px apart give about 1.35, 100 px closer
                        // give about 0.74, and no change gives 1.
                        newZoom = Math.pow(base, ratio);

                        float newZoomFloat = (float) newZoom;
                        // The pivot is the fingers' midpoint as a fraction of the view, matching
                        // the 0 to 1 coordinates zoomAt works in.
                        float pivotX = (x1 + x2) / 2;
                        pivotX /= view.getWidth();
                        float pivotY = (y1 + y2) / 2;
                        pivotY /= view.getHeight();
                        controller.zoomAt(newZoomFloat, pivotX, pivotY);

                        // The current points are stored so that the next move measures only its
                        // own change.
                        pointer2X = x2;
                        pointer2Y = y2;
                    }
                    lastX = x1;
                    lastY = y1;
                
                    break;
            }

        } catch (IllegalArgumentException e)
        {
            BrowserUtils.log();
        }

        // Always consuming the event keeps the rest of the gesture coming to this listener after
        // ACTION_DOWN.
        return true;
    }
}
