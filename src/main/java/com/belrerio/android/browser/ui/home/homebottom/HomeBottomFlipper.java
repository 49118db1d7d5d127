/*
 * A horizontal ViewGroup that places its children side by side and shows one page at a time by
 * scrolling, with a Scroller for animated moves. Touches are intercepted once a drag is mostly
 * horizontal. In onTouchEvent, a move that no ongoing flip, full-screen mode, vertical travel or
 * an offset of at least 80% of the width blocks starts an animated scroll to page 0. That move
 * also posts message 100 to the handler set by setHandler, shortly before the scroll ends.
 * currentPage starts at 1 and is reapplied on every measure and release, so the view opens on the
 * second page.
 */
package com.belrerio.android.browser.ui.home.homebottom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;

public class HomeBottomFlipper extends ViewGroup
{
    /**
     * 0 while no horizontal drag is under way and 1 once onInterceptTouchEvent has detected one;
     * while it is nonzero, moves go to onTouchEvent.
     */
    private int dragMode = 0;
    Context context;
    /**
     * Total width of the visible children, rewritten by each onLayout.
     */
    int     contentWidth        = 0;
    private int              currentPage;
    private int              defaultPage  = 1;
    private float            downX;
    private float            downY;
    Handler handler;
    private boolean          verticalMoved       = false;
    /**
     * Set by the move that starts the animated flip. While it is set, later moves only drag, and
     * release skips the snap-back until the scroller finishes.
     */
    private boolean          isFlipping          = false;
    private Scroller         scroller;
    private int              touchSlop;

    public HomeBottomFlipper(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
    }

    public HomeBottomFlipper(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        this.scroller = new Scroller(context);
        this.currentPage = defaultPage;
        // The slop is 32 scaled by AppState.scaleFactor and rounded; with scaleFactor 1.5 it is
        // (int)(48 + 0.5) = 48 pixels.
        this.touchSlop = (int) ((float)32 * AppState.scaleFactor + 0.5f);  
    }

    private void hideKeyboard()
    {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public final void showSecondPage()
    {
        // Clamps page 1 to the child count: two or more children give 1, and one or zero children
        // give 0. The jump is not animated.
        this.currentPage = Math.max(0, Math.min(1, getChildCount() - 1));

        hideKeyboard();
        scrollTo(this.currentPage * this.getWidth(), 0);

    }

    public final void setHandler(Handler callbackHandler)
    {
        this.handler = callbackHandler;
    }

    public final void showFirstPage()
    {
        // The clamp yields 0 for every child count, so this animates from the current offset to 0
        // over 120 ms.
        this.currentPage = Math.max(0, Math.min(0, getChildCount() - 1));

        scroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0, 120);
        invalidate();
    }

    public final int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Each frame moves to the scroller's position and asks for another frame, until
     * computeScrollOffset reports that the animation has ended.
     */
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        else
        {
            super.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result = false;
        final int action = event.getAction();
        
        // Once a drag is detected, later moves are claimed without checking again.
        if (action == MotionEvent.ACTION_MOVE && dragMode != 0)
        {
            return true;
        }
        float x = event.getX();
        float y = event.getY();

        switch (action)
        {
        // DOWN records the start point and clears the flags, then falls through so that dragMode
        // is also reset to 0.
        case MotionEvent.ACTION_DOWN:
            this.verticalMoved = false;
            this.isFlipping = false;
            this.downX = x;
            this.downY = y;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            this.dragMode = 0;
            break;

        case MotionEvent.ACTION_MOVE:
            float dx = this.downX - x;
            float dy = this.downY - y;
            int xDiff = (int) Math.abs(dx);
            int yDiff = (int) Math.abs(dy);

            // A drag counts as horizontal only when x moved more than the slop while y moved less.
            // Example: with slop 48, dx 60 and dy 10 set dragMode to 1.
            if (xDiff > this.touchSlop && yDiff < this.touchSlop)
            {
                this.dragMode = 1;
            }
            if (yDiff > this.touchSlop)
            {
                this.verticalMoved = true;
            }
            break;
        }

        if (this.dragMode != 0)
        {
            result = true;
        }
        return result;
    }

    /**
     * Children are placed left to right from x 0 and y 0, each at its measured size. GONE children
     * take no space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int startLeft = 0;
        int startTop = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE)
            {
                int childWidth = child.getMeasuredWidth();
                child.layout(startLeft, startTop, startLeft + childWidth, child.getMeasuredHeight());
                startLeft += childWidth;
            }
        }
        contentWidth = startLeft;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            // Each child gets this view's own measure specs, so each page is as wide as the
            // flipper. The scroll is then reset to currentPage's offset.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(this.currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action)
        {
        case MotionEvent.ACTION_UP:
            if (!isFlipping || scroller.isFinished())
            {
                // Release snaps back to the current page offset unless a flip animation is running.
                scrollTo(this.currentPage * getWidth(), 0);
            }
            this.verticalMoved = false;
            this.isFlipping = false;
        // UP falls through here, so both UP and CANCEL end the drag.
        case MotionEvent.ACTION_CANCEL:
            this.dragMode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // downX moves to the current x, so dx is the step since the last move. downY stays at
            // the touch start, so yDiff measures total vertical travel.
            final float dx = this.downX - x;
            this.downX = x;
            final float yValue = this.downY - y;
            final int yDiff = (int) Math.abs(yValue);
            if (yDiff > this.touchSlop)
            {
                this.verticalMoved = true;
            }

            // While any of these holds, the finger only drags: the offset follows dx but is capped
            // at one page width, and in full-screen mode nothing moves. Example with width 480:
            // scrollX 480 is at least 384, so dragging right by 30 gives scrollX 450; once the
            // offset is below 384, the next move starts the flip instead.
            if (isFlipping || AppState.isFullscreenMode || verticalMoved || getScrollX() >= (int)(getWidth() * 0.8))
            {
                if (!AppState.isFullscreenMode)
                {
                    if ((getScrollX() + (int) dx) <= getWidth())
                    {
                        scrollBy((int) dx, 0);

                    }
                    else
                    {
                        scrollTo(getWidth(), 0);
                    }
                }
                break;
            }

            this.isFlipping = true;

            int pageCount = getChildCount();
            // The same clamp as in showFirstPage, so the target is page 0 for every child count.
            int whichPage = Math.max(0, Math.min(0, pageCount - 1));

            if (getScrollX() != whichPage *getWidth())
            {
                final int delta = getWidth() * whichPage - getScrollX();

                this.currentPage = whichPage;

                hideKeyboard();
                // The duration is a quarter of a millisecond per pixel. A 300 px delta takes 75
                // ms, and the message is sent after (long) 56.5 = 56 ms.
                double duration = Math.abs(delta) * 0.25;
                scroller.startScroll(getScrollX(), 0, delta, 0, (int)duration);

                handler.sendEmptyMessageDelayed(100, (long) (duration - 18.5));
                invalidate();
            }
            break;
        }
        // The event is always consumed, so later moves and the release arrive here.
        return true;
    }

}
