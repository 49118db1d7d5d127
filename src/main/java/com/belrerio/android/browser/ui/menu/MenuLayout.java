/*
 * Lays its children side by side as full-width pages and lets the user drag or fling between them,
 * snapping to a page with a Scroller animation that computeScroll advances frame by frame. Touch
 * handling is split: onInterceptTouchEvent claims horizontal drags past the touch slop, and
 * onTouchEvent scrolls and hands off to finishDrag on release. Page changes and drag steps are
 * sent as messages 10, 11 and 12 to the Handler given through setHandler, which must be set before
 * any touch or page change. selectPage also records the page in AppState.menuPageIndex.
 */
package com.belrerio.android.browser.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;

public class MenuLayout extends ViewGroup {
    private Scroller scroller;
    private int currentPage;
    private float lastTouchX;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private Context context;

    private Handler handler;

    private int defaultPage = 0;
    /**
     * 1 while a drag is in progress and 0 otherwise; set by the intercept path and cleared in
     * finishDrag.
     */
    private int isDragging = 0;

    /**
     * Total width of the visible children from the last layout; it bounds manual dragging in
     * onTouchEvent.
     */
    private int contentWidth = 0;

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        this.context = context;
        currentPage = defaultPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void finishDrag() {
        final VelocityTracker velocityTracker = this.velocityTracker;
        // A unit of 1000 gives pixels per second, so the thresholds mean 600 px/s; positive
        // velocity (finger moving right) goes back one page.
        velocityTracker.computeCurrentVelocity(1000);
        int velocityX = (int) velocityTracker.getXVelocity();

        if (velocityX > 600 && currentPage > 0) {
            scrollToPage(currentPage - 1);
        } else if (velocityX < -600 && currentPage < getChildCount() - 1) {
            scrollToPage(currentPage + 1);
        } else {
            final int width = getWidth();
            // Snaps to the nearest page by rounding: width 480 and scrollX 700 give (700+240)/480
            // = 1.
            scrollToPage((getScrollX() + width / 2) / width);
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        isDragging = 0;
    }

    private void scrollToPage(int page) {
        final int newPageIndex = Math.max(0, Math.min(page, getChildCount() - 1));

        // When the layout already sits on the target page, no animation runs and no messages are
        // sent.
        if (getScrollX() != getWidth() * newPageIndex) {
            final int delta = getWidth() * newPageIndex - getScrollX();
            // The duration is twice the distance in ms, e.g. 480 px takes 960 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentPage = newPageIndex;
            // Sends message 10 and then 12, both with the new page index as obj.
            Message message = handler.obtainMessage(10, Integer.valueOf(currentPage));
            handler.sendMessage(message);
            Message message2 = handler.obtainMessage(12, Integer.valueOf(currentPage));
            handler.sendMessage(message2);
            invalidate();
        }
    }

    /**
     * Unlike scrollToPage, this always animates (200 ms), sends only message 12, and also records
     * the page in AppState.menuPageIndex.
     */
    public final void selectPage(int page) {
        final int newPageIndex = Math.max(0, Math.min(page, getChildCount() - 1));
        final int delta = getWidth() * newPageIndex - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, 200);
        AppState.menuPageIndex = currentPage = newPageIndex;
        Message message = handler.obtainMessage(12, Integer.valueOf(currentPage));
        handler.sendMessage(message);
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            super.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        final int action = event.getAction();
        // Once a drag has started, every further move is intercepted without checking the slop
        // again.
        if ((action == MotionEvent.ACTION_MOVE) && (isDragging != 0)) {
            return true;
        }

        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                // A touch that lands while a snap animation runs counts as a drag at once, so the
                // user can catch the moving pages.
                isDragging = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                final int deltaX = (int) Math.abs(lastTouchX - x);
                if (deltaX > touchSlop) {
                    isDragging = 1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = 0;
                break;
        }
        if (isDragging != 0) {
            intercept = true;
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int offset = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Children are placed at x offsets 0, w, 2w and so on; GONE children are skipped and
            // take no space.
            child.layout(offset, 0, offset + childWidth, child.getMeasuredHeight());
            offset += childWidth;
        }
        contentWidth = offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Children receive the parent's own specs, so each page is measured as wide as this
            // layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Reapplies the current page's offset after a size change so that the page stays aligned.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastTouchX - x);
                final int offset = getScrollX() + deltaX;
                lastTouchX = x;
                // Scrolls only while the new offset stays strictly between 0 and contentWidth
                // minus width, so a drag stops short of the outer edges; finishDrag then snaps.
                if (offset > 0 && offset < contentWidth - getWidth()) {
                    scrollBy(deltaX, 0);
                    // Message 11 carries the step in arg1 and is delivered 50 ms later.
                    handler.sendMessageDelayed(handler.obtainMessage(11, deltaX, 0), 50);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }
        // Always consumes the event, so later moves and the up event arrive here.
        return true;
    }

}
