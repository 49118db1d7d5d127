/*
 * Animates one vertical scroll offset that callers poll. startScroll runs an eased move of fixed
 * length, and startFling runs a constant-deceleration move clamped to [0, maxY]. The caller then
 * calls computeScrollOffset each frame and reads getCurrY until it returns false. Each start call
 * overwrites all animation state, so it replaces any running animation, and abortAnimation jumps
 * to the end. X stays 0, because the start, target and bounds on that axis are all 0.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller {

    /**
     * Used as pixels per second per second by startFling and mode 1; set once from screen density
     * and the platform scroll friction.
     */
    private float deceleration;
    private int finalX;
    private int finalY;
    private boolean finished;
    private float xScale;
    private float yScale;
    private int minX;
    private int maxX;
    private int startX;
    private int startY;
    private int minY;
    private int maxY;
    /**
     * Holds the initial speed |velocityY| in pixels per second, not a distance.
     */
    private float totalDistance;
    private int duration;
    private int mode;
    private int currX;
    private int currY;
    private long startTime;
    private float distanceX;
    private float distanceY;
    private float splineRate;
    private float splineScale;
    private float invDuration;

    public FlingScroller(Context context) {
        this(context, (byte) 0);
    }

    private FlingScroller(Context context, byte b) {
        xScale = 0.0F;
        yScale = 1.0F;
        finished = true;
        interpolator = null;
        deceleration = (context.getResources().getDisplayMetrics().density * 160F) * 386.0878F * ViewConfiguration.getScrollFriction();
    }

    /**
     * Only ever null here, so mode 0 always uses the spline curve.
     */
    private Interpolator interpolator;

    /**
     * Eased curve for mode 0, with p = splineRate * time. From 0 at time 0 it grows as p - (1 -
     * e^-p) until p reaches 1, then approaches 1 exponentially; both branches give 0.36787945 at p
     * = 1.
     */
    private float getSplinePosition(float time) // distance ratio
    {
        float percent = splineRate * time;
        float fdistance = percent < 1.0F ? percent - (1.0F - (float) Math.exp(-percent)) : (1.0F - (float) Math.exp(1.0F - percent)) * 0.63212055F + 0.36787945F;
        return fdistance * splineScale;
    }

    public final void startScroll(int startY, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = 0;
        this.startY = startY;
        finalX = 0;
        finalY = startY + dy;
        distanceX = 0;
        distanceY = dy;
        // A duration of 0 makes this infinite, but computeScrollOffset then skips straight to the
        // final position.
        invDuration = (1.0F / (float) this.duration);
        splineRate = 8F;
        splineScale = 1.0F;
        // splineScale must still be 1 while the raw end value is taken. With rate 8 that value is
        // about 0.99942, so the scale is about 1.00058 and the curve ends at 1.
        splineScale = 1.0F / getSplinePosition(1.0F);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getCurrX() {
        return currX;
    }

    public final void startFling(int startY, int velocityY, int maxY) {
        mode = 1;
        finished = false;
        float distance = (float) Math.hypot(0, velocityY);
        this.totalDistance = distance;
        // Milliseconds to stop: 2000 px/s at a deceleration of 4000 gives 500 ms.
        duration = (int) ((1000F * distance) / deceleration);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        startX = 0;
        this.startY = startY;
        xScale = distance != 0.0F ? 0 / distance : 1.0F;
        yScale = distance != 0.0F ? velocityY / distance : 1.0F;
        // This local shadows the field and holds the stopping distance v²/(2D), 500 px in that
        // example; yScale, which is +1 or -1, gives it the velocity's sign.
        int duration = (int) ((distance * distance) / (2.0F * deceleration));
        this.minX = 0;
        this.maxX = 0;
        this.minY = 0;
        this.maxY = maxY;
        this.finalX = startX + Math.round(duration * xScale);
        this.finalX = Math.min(this.finalX, maxX);
        this.finalX = Math.max(this.finalX, minX);
        // min runs before max, so a negative maxY leaves finalY at 0.
        this.finalY = startY + Math.round(duration * yScale);
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, minY);
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * The call that reaches the end still returns true with the final position; only later calls
     * return false.
     */
    public final boolean computeScrollOffset() {
        if (finished) {
            return false;
        } else {
            int time = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

            if (time < duration) {
                switch (mode) {
                    case 0:
                        float distance = (float) (time * invDuration);
                        if (interpolator == null) {
                            distance = getSplinePosition(distance);
                        } else {
                            distance = interpolator.getInterpolation(distance);
                        }
                        this.currX = startX + Math.round(distanceX * distance);
                        this.currY = startY + Math.round(distance * distanceY);
                        break;
                    case 1:
                        float timeSec = time / 1000F;
                        float deltaMax = totalDistance;
                        // v·t - D·t²/2, which at t = v/D equals the stopping distance computed in
                        // startFling.
                        float distance2 = (timeSec * deltaMax) - (deceleration * timeSec * timeSec / 2.0F);
                        this.currX = startX + Math.round(xScale * distance2);
                        this.currX = Math.min(this.currX, maxX);
                        this.currX = Math.max(this.currX, minX);
                        this.currY = startY + Math.round(distance2 * yScale);
                        this.currY = Math.min(this.currY, maxY);
                        this.currY = Math.max(this.currY, minY);
                        // A fling held by the clamp finishes here without waiting out its
                        // duration.
                        if (currX == finalX && currY == finalY) {
                            finished = true;
                        }
                        break;
                }

            } else {
                this.currX = finalX;
                this.currY = finalY;
                this.finished = true;
            }
            return true;
        }
    }

    public final void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }
}
