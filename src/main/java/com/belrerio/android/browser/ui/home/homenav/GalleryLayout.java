/*
 * Pages through its children horizontally. A touch drags the content with scrollBy, and on release
 * a velocity or position rule picks a page that the Scroller animates to, with computeScroll
 * applying each frame. onInterceptTouchEvent takes the gesture from the children once the
 * horizontal move passes the touch slop or while a snap is still running, after which onTouchEvent
 * handles it. Snapping happens only while AppState.currentActivity is a BrowserActivity.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

/**
 * Horizontal pager. Children sit side by side, and page n is shown at scrollX = n * getWidth().
 * currentScreen and AppState.quickLinkPageIndex hold the same page index.
 */
public class GalleryLayout extends ViewGroup {
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	private int currentScreen;
	private int defaultScreen = 0;
	/**
	 * 0 leaves the gesture to the children, 1 means this view is dragging; snapToDestination
	 * resets it to 0.
	 */
	private int touchState = 0;
	private int touchSlop;
	private float lastX;

	public GalleryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	/**
	 * Animates from the current scrollX to the page's left edge over a duration of twice the pixel
	 * distance. Example: width 480, scrollX 100, page 1 gives a move of 380 px over 760 ms. With
	 * any other activity current, neither the scroll nor currentScreen changes.
	 */
	private void snapToScreen(int whichScreen) {
		if(AppState.currentActivity instanceof BrowserActivity){
			int setLast = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, setLast, 0, Math.abs(setLast) * 2);
			AppState.quickLinkPageIndex = whichScreen;
			currentScreen = whichScreen;
			invalidate();
		}
	}

	/**
	 * Needs velocityTracker to be non-null, since it computes velocity before the null check;
	 * onTouchEvent obtains a tracker at the start of every event, which covers the UP and CANCEL
	 * calls.
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int scrollX = getScrollX();

		VelocityTracker velocityTracker = this.velocityTracker;
		velocityTracker.computeCurrentVelocity(1000);
		int velocityX = (int) velocityTracker.getXVelocity();

		// Velocity is in pixels per second; a fast rightward fling (positive) goes back one page,
		// a fast leftward one goes forward, each only if such a page exists.
		if (velocityX > 600 && currentScreen > 0) {
			snapToScreen(currentScreen - 1);
		} else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
			snapToScreen(currentScreen + 1);
		} else {
			// Otherwise it rounds to the nearest page: width 480, scrollX 700 gives (700 + 240) /
			// 480 = 1, clamped to 0..childCount - 1.
			snapToScreen(Math.max(0, Math.min((scrollX + screenWidth / 2) / screenWidth, getChildCount() - 1)));
		}
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
		touchState = 0;
	}

	public final void setDefaultScreen() {
		// Picks page 1 when there are at least two children, else page 0, and jumps there without
		// animation. Before the first layout getWidth() is 0, so the scroll lands at 0 until
		// onMeasure scrolls to currentScreen again.
		AppState.quickLinkPageIndex = Math.max(0, Math.min(1, getChildCount() - 1));
		currentScreen = AppState.quickLinkPageIndex;
		scrollTo(currentScreen * getWidth(), 0);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position and posts another redraw until the animation
		// ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean result = true;
		// Once dragging has started, further MOVE events are intercepted with no checks.
		if ((action != MotionEvent.ACTION_MOVE) || (touchState == 0)) {
			final float x = ev.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				AppState.isTrialMode = true;
				lastX = x;
				// A DOWN while a snap is still running claims the gesture at once, so the user can
				// catch the moving page.
				touchState = (scroller.isFinished() ? 0 : 1);
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(lastX - x);
				if (xDiff > touchSlop) {
					touchState = 1;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchState = 0;
				break;
			}
			if (touchState == 0) {
				result = false;
			}
		}
		return result;
	}

	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		int childCount = getChildCount();

		int childLeft = 0;
		for (int i1 = 0; i1 < childCount; i1++) {
			View view = getChildAt(i1);
			if (view.getVisibility() != View.GONE) {
				final int childWidth = view.getMeasuredWidth();
				view.layout(childLeft, 0, childWidth + childLeft, view
						.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

	}

	protected void onMeasure(int i, int j) {
		super.onMeasure(i, j);

		int screenWidth = MeasureSpec.getSize(i);

		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			getChildAt(index).measure(i, j);
		}
		// Scrolling to currentScreen with the new width keeps the same page in view after a size
		// change.
		scrollTo(currentScreen * screenWidth, 0);
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			// velocityTracker is null here, so this is the static VelocityTracker.obtain() reached
			// through the field.
			velocityTracker = velocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastX - x);
			lastX = x;
			// Drags past the last page or before the first are dropped; the test uses
			// currentScreen, which changes only when a snap starts.
			if (dx > 0 && currentScreen == getChildCount() - 1) {// 向右的边界
			} else if (dx < 0 && currentScreen == 0) {// 向左的边界
			} else {
				scrollBy(dx, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			snapToDestination();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			touchState = 0;
			break;
		}
		return true;
	}
}
