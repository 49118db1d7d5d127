/*
 * A horizontal pager for the bottom bar area that lays its children side by side and shows one
 * child-width page at a time by scrolling. It starts snapped to the second child when there are
 * two. A horizontal drag, taken from the children once it passes the touch slop, moves the
 * content, and once the content has moved below 80 percent of the width it animates to the first
 * page and posts message 100 to the handler given to setHandler shortly before the animation ends.
 * No drag moves the content while AppState.isFullscreenMode is set.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.belrerio.android.browser.appcontext.AppState;

public class BrowserBottomFlipper extends ViewGroup {
	private Scroller scroller;
	private int currentPage;
	private int initialPage = 0;
	private int touchSlop;
	private int dragState = 0;
	private float downX;
	private float downY;
	private boolean verticalDrag = false;
	Handler handler;
	private boolean scrollStarted = false;
	Context context;

	public BrowserBottomFlipper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public BrowserBottomFlipper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		scroller = new Scroller(context);
		currentPage = initialPage;
		// The slop is 32 scaled pixels, rounded: a scaleFactor of 1.5 gives (int)(48 + 0.5) = 48.
		touchSlop = (int) (AppState.scaleFactor * 32 + 0.5f);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	public final void snapToCurrentPage() {
		// The page is clamped to 0..1: two or more children give page 1, one or none give page 0.
		// The keyboard is hidden before scrolling.
		final int currentPage = this.currentPage = Math.max(0, Math.min(1,
				getChildCount() - 1));
		hideKeyboard();
		final int newX = currentPage * getWidth();
		scrollTo(newX, 0);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	int contentWidth = 0;

	@Override
	public void computeScroll() {
		// Advances the Scroller animation started in onTouchEvent one frame at a time, repainting
		// until it reports that it has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			super.computeScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		// Once a horizontal drag has been detected, all later moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (dragState != 0))
			return true;

		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			verticalDrag = false;
			scrollStarted = false;
			downX = x;
			downY = y;
			dragState = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDragOffset = (int) (downX - x);
			final int yDragOffset = (int) (downY - y);
			final int xDiff = (int) Math.abs(xDragOffset);
			final int yDiff = (int) Math.abs(yDragOffset);
			// A drag counts as horizontal only when x has moved past the slop while y is still
			// under it; vertical travel past the slop marks verticalDrag, which blocks the page
			// animation in onTouchEvent.
			if ((xDiff > touchSlop) && (yDiff < touchSlop)) {
				dragState = 1;
			}
			if (yDiff > touchSlop) {
				verticalDrag = true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}
		return dragState != 0;
	}

	@Override
	protected void onLayout(final boolean chaged, final int l, final int t,
			final int w, final int h) {
		// Places visible children left to right at their measured widths, skipping GONE ones;
		// contentWidth is their total width.
		int offset = 0;
		for (int i = 0, size = getChildCount(); i < size; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childw = child.getMeasuredWidth();
				child.layout(offset, 0, offset + childw,
						child.getMeasuredHeight());
				offset += childw;
			}
		}
		contentWidth = offset;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0, size = getChildCount(); i < size; i++) {
			// Each child is measured with the flipper's own specs, so each page is as wide as the
			// flipper, and the scroll is reapplied so the current page stays aligned after a size
			// change.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentPage * width, 0);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// downX moves with each event, so xDragOffset is the step since the last move, not
			// since the press.
			final int xDragOffset = (int) (downX - x);
			downX = x;
			final int yDiff = (int) Math.abs(downY - y);
			if (yDiff > this.touchSlop) {
				verticalDrag = true;
			}
			// the first horizontal drag scrolls to the first page and
			// notifies the handler shortly before the scroll ends
			if (scrollStarted == false && (AppState.isFullscreenMode != true)
					&& verticalDrag != true
					&& this.getScrollX() < (int) (this.getWidth() * 0.8)) {
				// With a width of 1000 the condition holds only once scrollX is under 800, so
				// starting on the second page at 1000, a rightward drag of more than 200 pixels
				// triggers it; scrollStarted limits it to once per gesture.
				scrollStarted = true;
				// This clamp yields page 0 for every child count.
				final int currentPage = Math.max(0,
						Math.min(0, getChildCount() - 1));
				final int newX = currentPage * getWidth();
				if (getScrollX() != newX) {
					int delta = newX - getScrollX();
					this.currentPage = currentPage;
					hideKeyboard();
					// Duration is a quarter millisecond per pixel: from scrollX 720 the delta is
					// -720, the scroll takes 180 ms and message 100 is posted after (long)161.5 =
					// 161 ms.
					double time = (Math.abs(delta) * 0.25);
					scroller.startScroll(this.getScrollX(), 0, delta, 0,
							(int) time);
					handler.sendEmptyMessageDelayed(100, (long) (time - 18.5));
					invalidate();
				}
			} else {
				if (AppState.isFullscreenMode != true) {
					// Dragging never scrolls past one full width; a step that would pass
					// getWidth() is clamped to it.
					if (getScrollX() + xDragOffset > this.getWidth()) {
						scrollTo(getWidth(), 0);
					} else {
						scrollBy(xDragOffset, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag that never started the animation snaps back to the current page.
			if (scrollStarted == false) {
				scrollTo(currentPage * getWidth(), 0);
			}
			verticalDrag = false;
			scrollStarted = false;
		// ACTION_UP falls through here, so it also resets dragState.
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}

		return true;
	}
}
