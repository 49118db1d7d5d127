package com.belrerio.android.browser.ui.multiwindow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Horizontal pager: each child is one page, laid out side by side, so the page shown is
 * getScrollX() / getWidth().
 */
public class MultiWindowLayout extends ViewGroup {
	private Context context;
	private VelocityTracker velocityTracker; 
	private Scroller scroller;
	private int currentPage;// decide whether to display the nth page. 判断应该显示第几页.
	private int initialPage = 0;
	private float lastX;
	private static final int SNAP_VELOCITY = 600;
	private int touchState = 0;
	private int touchSlop;
	private int contentWidth = 0;
	private Handler handler;
	
	/**
	 * constructor
	 * @param context
	 * @param attrs
	 */
	public MultiWindowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Redundant, since the three-argument constructor has already stored the same context.
		this.context = context;
	}
	
	/**
	 * constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MultiWindowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		this.context = context;
		currentPage = initialPage;
		// Drags shorter than this distance stay with the children instead of scrolling the pager.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); 
	}
	
	/**
	 * When folling the screen, if moving speed faster than SNAP_VELOCITY or
	 * moving less than half of screen width, it should scroll to the
	 * corresponding window which it unfolding.
	 * 
	 */
	private void onTouchRelease() {
		final VelocityTracker velocityTracker = this.velocityTracker;
		// Velocity is in pixels per second. A positive X velocity means the finger moved right,
		// which goes back one page.
		velocityTracker.computeCurrentVelocity(1000);
		int velocityX = (int) velocityTracker.getXVelocity();
		if (velocityX > SNAP_VELOCITY && currentPage > 0) {
			smoothScrollToPage(currentPage - 1);
		} else if (velocityX < -SNAP_VELOCITY
				&& currentPage < getChildCount() - 1) {
			smoothScrollToPage(currentPage + 1);
		} else {
			int screenWidth = getWidth();
			// Without a fling, snap to the nearest page: width 480 and scrollX 700 give (700 +
			// 240) / 480 = page 1.
			smoothScrollToPage((getScrollX() + screenWidth / 2) / screenWidth);
		}
		// Release the tracker so the next gesture starts with a fresh one from onTouchEvent.
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
		touchState = 0;
	}// end onTouchRelease()

	/**
	 * smoothly scrolls to the nth page.
	 * 
	 * @param whichPage
	 */
	private void smoothScrollToPage(int whichPage) {
		// ensure selected page is not out of bounds.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// check state to avoid animating to another position during a current
		// scroll
		if (getScrollX() != (getWidth() * whichPage)) {
			// Any page change posts message 7 with the new page, so setHandler must be called
			// before the first animated scroll.
			final int delta = getWidth() * whichPage - getScrollX();
			// the animation lasts 2 ms per pixel of distance.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentPage = whichPage;
			// send a message to inform activity the currentPage has changed. 
			handler.sendMessage(handler.obtainMessage(7, currentPage));
			invalidate(); // redraw the layout
		}
	}// end smoothScrollToPage(int)

	/**
	 * set the current page.
	 * 
	 * @param currentPage
	 * @return
	 */
	public final int setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		return currentPage;
	}
	
	/**
	 * set the handler to inform the activity when the currentPage has changed.
	 * 
	 * @param handler
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * scroll to the nth page.
	 * 
	 * @param whichPage
	 */
	public final void scrollToPage(int whichPage) {
		// ensure selected page is not out of bounds.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// Jumps without animation and without a handler message, but records the page in
		// AppState.multiWindowPageIndex.
		AppState.multiWindowPageIndex = whichPage;
		currentPage = whichPage;
		scrollTo(whichPage * getWidth(), 0);
	}
	
	/**
	 * advance a running scroll animation
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps requesting frames until the scroller reports the animation finished.
			postInvalidate();
		}
	}
	
	/**
	 * intercept horizontal drags that exceed the touch slop
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX(); 
		// Once a drag has started, every move stays with the pager instead of reaching the
		// children.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != 0)) 
			return true;
		switch (action) { 
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			// A touch during a running animation is intercepted at once, so onTouchEvent can stop
			// the animation.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(lastX - x);
			if (xDiff > touchSlop) 
				touchState = 1; 
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0; 
			break;
		}
		return touchState != 0;
	}

	/**
	 * lay out the children side by side
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount(); 
		int childLeft = 0; 
		for (int i = 0; i < childCount; i++) { 
			final View childView = getChildAt(i); 
			if (childView.getVisibility() != View.GONE) { 
				final int childWidth = childView.getMeasuredWidth(); 
				childView.layout(childLeft, 0, childLeft + childWidth,childView.getMeasuredHeight()); 
				childLeft += childWidth; 
			} 
		} 
		// Total child width. It sets the right edge that drags may not pass.
		contentWidth = childLeft;// remember the width of all of the children.
	}
	
	/**
	 * measure the children
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		final int width = MeasureSpec.getSize(widthMeasureSpec); 
		final int count = getChildCount(); 
		// measure each view
		for (int i = 0; i < count; i++)	{ 
			// Every child gets the pager's own specs, so each page is as wide as the pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec); 
		} 
		// Re-aligns the scroll to the current page whenever the size is measured again.
		scrollTo(currentPage * width, 0); 
	}
	
	/**
	 * follow drags and snap to a page on release
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) 
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			if (!scroller.isFinished()) {
				scroller.abortAnimation(); 
			}
			lastX = x; 
			break;
		case MotionEvent.ACTION_MOVE: 
			// Scroll to follow the motion event 
			int deltaX = (int) (lastX - x);
			int scrollToX = getScrollX() + deltaX;
			lastX = x; 
			// A move is applied only if the target stays strictly between 0 and contentWidth minus
			// width. Moves past an edge are dropped, not clamped, and the release snap settles the
			// final position.
			if (scrollToX > 0 && scrollToX < contentWidth-getWidth()) {
				scrollBy(deltaX, 0); 
			}
			break;
		case MotionEvent.ACTION_CANCEL: 
			// A cancel snaps like a release.
			onTouchRelease();
			touchState = 0; 
			break;
		case MotionEvent.ACTION_UP: // release touching
			onTouchRelease();
			break;
		}
		return true;
	}// end onTouchEvent(MotionEvent)
}
