/*
 * Lays out children in a row and positions them with negative horizontal scrolls, so the content
 * shifts right to one of three stop points computed from the screen width. scrollToPage animates
 * to a stop with a Scroller that computeScroll advances, and onMeasure jumps straight to the
 * current page's stop.
 */
package com.belrerio.android.browser.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public class MenuLineLayout extends ViewGroup {
    private Scroller scroller;
    private int currentPage;
    private int touchSlop;

    private Handler handler;

    private Context context;
    private int defaultPage = 0;

    private int extraOffset = 0;
    private int contentWidth = 0;

    int targetScrollX = 0;
    public double pageSpacing;

    public MenuLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MenuLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        this.context = context;
        currentPage = defaultPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Gap size: the screen width minus three 60dp items, split into six. The integer division
        // happens before the value becomes a double, e.g. 1080 px with 60dp = 180 px gives
        // (1080-540)/6 = 90.
        pageSpacing = (AppState.screenWidth - BrowserUtils.dpIntToPx(60,
                AppState.currentActivity) * 3) / 6;
    }

    private void computeTargetScroll(int page) {
        if (page == 0) {
            // With that example the stops are: page 0 is 90, page 1 is 3*90 + 61dp (183 px) = 453,
            // and any other page is 5*90 + 120dp (360 px) = 810.
            targetScrollX = (int) (pageSpacing);
        } else if (page == 1) {
            targetScrollX = (int) pageSpacing * 3 + BrowserUtils.dpIntToPx(
                    61, AppState.currentActivity);
        } else {
            targetScrollX = (int) pageSpacing * 5 + BrowserUtils.dpIntToPx(
                    120, AppState.currentActivity);
        }
    }

    public final void scrollToPage(int page) {
        computeTargetScroll(page);
        // Moving by -delta ends at -targetScrollX from any start: starting at -90 for page 1,
        // delta = 453-90 = 363, so the scroll ends at -453 after |2*363| = 726 ms.
        final int delta = targetScrollX + getScrollX();
        scroller.startScroll(getScrollX(), 0, -delta, 0,
                Math.abs(delta * 2));
        currentPage = page;
        invalidate();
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
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int childCount = getChildCount();
        int offset = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            child.layout(offset, 0, offset + childWidth,
                    child.getMeasuredHeight());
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
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        computeTargetScroll(currentPage);
        // In a BrowserActivity with AppState.sharedActivity set and a proxy configured, measuring
        // leaves the scroll where it was; every other case ends at -targetScrollX.
        if (context instanceof BrowserActivity) {
            if (AppState.sharedActivity == null) {
                scrollTo(-targetScrollX, 0);
            } else {
                if (AppState.isProxyConfigured) {
                    return;
                } else {
                    scrollTo(-(int) pageSpacing, 0);
                }
                scrollTo(-targetScrollX, 0);
            }
        } else {
            scrollTo(-targetScrollX, 0);
        }

    }

}
