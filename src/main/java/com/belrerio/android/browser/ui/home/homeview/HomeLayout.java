/*
 * Horizontal pager that lays its children side by side at their measured widths and shows page n
 * by scrolling to n times the view width. onInterceptTouchEvent claims horizontal drags when
 * AppState and static flags allow them. onTouchEvent follows the finger and, on release, picks a
 * page by fling speed or drag distance. smoothScrollToPage then animates there through a Scroller
 * that computeScroll advances each frame. Page changes mirror the index into
 * AppState.homePageIndex, and each release sends message 10011 with the page to the handler from
 * setPageHandler.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter;
import com.belrerio.android.browser.util.PopupHelper;

public class HomeLayout extends ViewGroup {
	
	private int currentPage;
	private int initialPage = 0;
	private int touchSlop;
	private Context context;
	/**
	 * Set elsewhere to block swipe paging; GuideDismissListener clears it.
	 */
	public static boolean scrollLocked = false;

    /**
     * 0 when idle; 1 once a horizontal drag or a running animation means this view owns the touch
     * stream.
     */
    private int touchState = 0;
    private int contentWidth = 0;
    
	public static int pageIndex = 1;
	private Scroller scroller;
	public static float downX = 0; 
	public static float downRawY = 0; 
	private float touchDownX;
	private float lastX;
	private float lastY;
	private VelocityTracker velocityTracker;
	private Handler pageHandler;
	
	public HomeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public HomeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		scroller = new Scroller(context);
		currentPage = initialPage;
		this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
	}
	
	private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // actually hide now
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
	
	public final void setCurrentPage(int currentPage) {
		// With no children the bounds are (-1, 0), which clamps to 0. AppState.homePageIndex
		// mirrors the page index.
		this.currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
        
        AppState.homePageIndex=this.currentPage;
		// If the current activity is not a BrowserActivity, the index is stored but no scroll
		// happens.
		if(AppState.currentActivity instanceof BrowserActivity){
			((BrowserActivity)AppState.currentActivity).homePage.onResume();
		}else{
			return;
		}
        hideKeyboard();
        // Stops a running animation so computeScroll does not carry the view away from the page
        // just jumped to.
        if (!scroller.isFinished())
        	scroller.abortAnimation();
        // Before layout the width is 0, so this scrolls to 0; onMeasure later scrolls to
        // currentPage once the width is known.
        scrollTo(HomeLayout.this.currentPage * getWidth(), 0);
        // Both flags gate the two swipe directions in onInterceptTouchEvent and are re-enabled on
        // each page change.
        AppState.isAdBlockEnabled =true;
        AppState.isDefaultBrowser =true;
    }
	
	
	/**
	 * duration is milliseconds per pixel moved: going from page 0 to page 1 at width 720 with 0.4
	 * takes 288 ms, and a 100 px snap-back at 5.0 takes 500 ms.
	 */
	public final void smoothScrollToPage(int whichPage, double duration) {
		whichPage = Math.max(0,	Math.min(whichPage, getChildCount() - 1));
        // Already exactly on the page: returns without updating currentPage or
        // AppState.homePageIndex.
        if (getScrollX() == (whichPage * getWidth())) {
                return;
        }
        
		int delta = whichPage * getWidth() - getScrollX();
		
        AppState.homePageIndex=whichPage;
        this.currentPage = whichPage;
        if(AppState.currentActivity instanceof BrowserActivity){
    		((BrowserActivity)AppState.currentActivity).homePage.onResume();
    	}else{
    		return;
    	}
        hideKeyboard();
		scroller.startScroll(getScrollX(), 0, delta, 0, (int)(((double) Math.abs(delta) * duration)));	
		 AppState.isAdBlockEnabled =true;
	     AppState.isDefaultBrowser =true;
	        
        invalidate();
        if (currentPage == 1) {
        	((BrowserActivity)AppState.currentActivity).homePage.navView.onShown();
        }
	}
	
	
	public final void setPageHandler(Handler handler) {
		pageHandler = handler;
	}
	
	View highlightView;
	public final void setHighlightView(View view){
		highlightView = view;
	}
	Handler clearHandler = new HomeLayoutHandler(this);

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else{
			super.computeScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		// Once a drag is claimed, moves go straight to onTouchEvent without rerunning the checks
		// below.
		if((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            return true;
        }
		
		final float x = event.getX();
        final float y = event.getY();
        
        if(AppState.isTrialMode){
        	 lastX = x;
             lastY = y;
        }
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downRawY = event.getRawY();
                AppState.isTrialMode = false;
                touchDownX = x;
                lastX = x;
                lastY = y;
                PopupHelper.offsetX = x;
                PopupHelper.offsetY = event.getRawY();
                // A touch that lands during an animation is claimed at once, so onTouchEvent
                // receives the down and stops the animation.
                touchState = scroller.isFinished() ? 0 : 1;
                ((BrowserActivity)this.context).homePage.hideAlert();
                break;
            // release
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Posts message 111 so HomeLayoutHandler clears the highlight 100 ms after
                // release.
                clearHandler.sendEmptyMessageDelayed(111, 100);
                touchState = 0;
                HomeNavPresenter.needsRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(lastX - x);
                final int yDiff = (int) Math.abs(lastY - y);

                if(AppState.isHomeFullScreen&&AppState.homePageIndex==0){
                    return false;
                }
                // Finger moving right, toward the previous page. It needs at least touchSlop of
                // horizontal travel, no more vertical than horizontal travel, none of the blocking
                // flags, and isDefaultBrowser. lastX only advances once a drag is claimed, so
                // travel is measured from the down point.
                if(((lastX - x) < 0)
                        &&(xDiff >= touchSlop) && (yDiff<=xDiff)&&(!AppState.isTrialMode) && (!HomeView.guideShown)&& (!AppState.isSearching)
                        &&AppState.isDefaultBrowser&& (!HomeLayout.scrollLocked))
                {
                    touchState = 1;
                    lastX = x;
                }
                // Finger moving left, toward the next page; the same tests apply, but gated by
                // isAdBlockEnabled.
                if(((lastX - x) > 0)
                        &&(xDiff >= touchSlop) && (yDiff<=xDiff)&&(!AppState.isTrialMode) && (!HomeView.guideShown)&& (!AppState.isSearching)
                        &&AppState.isAdBlockEnabled&& (!HomeLayout.scrollLocked))
                {
                    touchState = 1;
                    lastX = x;
                }
                
                if(HomeNavPresenter.needsRefresh){
                    touchState = 0;
                }
                break;
        }
        return touchState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 give pixels per second; a positive value means the finger moved
                // right.
                velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int) velocityTracker.getXVelocity();
                // Faster than 600 px/s moves exactly one page in the fling's direction, if such a
                // page exists.
                if (velocityX > 600 && currentPage >0) {
                    // Fling hard enough to move left.
                    // Don't fling across more than one Screen at a time.
                	smoothScrollToPage(currentPage - 1, 0.4);
                } else if (velocityX < -600 && currentPage <getChildCount() - 1) {
                    // Fling hard enough to move right
                    // Don't fling across more than one Screen at a time.
                	smoothScrollToPage(currentPage+ 1, 0.4);
                } else {
                    final int width = getWidth();
                    // Otherwise drag distance decides, with 35% of the width as the threshold;
                    // pages 2 and 0 snap back slowly when dragged outward.
                    int scrolledCell = (int) (((0.35) * width));
                    if(touchDownX>lastX){
                    	if(currentPage==2){
                    		smoothScrollToPage(currentPage, 5.0);
                    	}else{
                    		scrolledCell = width - scrolledCell;
                    		// Dragging left at width 1000 gives an offset of 650, so from page 0 a
                    		// scroll of 400 gives (650 + 400) / 1000 = page 1, while 300 stays on
                    		// page 0.
                    		smoothScrollToPage((scrolledCell + getScrollX()) / width, 0.4);
                    	}
                    }else if(touchDownX<lastX){
                    	if(currentPage==0){
                    		smoothScrollToPage(currentPage, 5.0);
                    	}else{
                    		// Dragging right from page 1 (scroll 1000) to 600 gives (350 + 600) /
                    		// 1000 = page 0, but stopping at 700 gives page 1.
                    		smoothScrollToPage((scrolledCell + getScrollX()) / width, 0.4);
                    	}
                    }else{
                    	scrolledCell = 0;
                    	smoothScrollToPage((scrolledCell + getScrollX()) / width, 0.4);
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.touchState = 0;
                // Sent after the page choice, so it carries the new page; pageHandler must have
                // been set, or this throws NullPointerException.
                pageHandler.sendMessage(pageHandler.obtainMessage(10011, currentPage));
                break;
                
            case MotionEvent.ACTION_MOVE:
            	// Positive when the finger moves left, which scrolls the content toward later
            	// pages.
            	int deltaX = (int) (lastX - x);

            	final int scrollX = getScrollX() + deltaX;

            	lastX = x;
            	int margin = (int) (getWidth() / 3);
            	// Allows overscroll of a third of the width at both ends: width 900 with 2700 of
            	// content gives the open range (-300, 2100). A move past that range is dropped,
            	// though lastX still advances.
            	if(scrollX > -margin && scrollX < contentWidth - (getWidth() - margin)) {
            		scrollBy(deltaX, 0);
            	}
				break;
            case MotionEvent.ACTION_CANCEL:
                this.touchState = 0;
                break;
		}		
		return true;
	}
 
	@Override
	protected void onLayout(boolean changed, int l, int t, int w, int h) {
        final int count = getChildCount();
        int left = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
            	final int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
        contentWidth = left;
    }

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthSpec, heightSpec);
        }
        scrollTo(currentPage * width, 0);
    }
}
