/*
 * Stacks children into a vertically scrolling column, storing its total height in contentHeight
 * during onLayout, and drags and flings it with a FlingScroller. onInterceptTouchEvent claims a
 * gesture past the touch slop or while an animation is running. onTouchEvent then drags within
 * bounds and flings on release, and computeScroll applies the scroller each frame. toggleContent
 * and toggleExpandState show or hide a section's nav_content view and animate the scroll; they
 * read contentHeight from the last layout, taken before the visibility change.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public class NavLayout extends ViewGroup{
	private FlingScroller scroller;
	private VelocityTracker velocityTracker;
	
	/**
	 * The sum of visible child heights from the last onLayout; drag bounds, fling limits and the
	 * toggles all read it, so it is stale until the next layout pass.
	 */
	private int contentHeight;
	private int touchState = 0;
	private int minFlingVelocity;
	private int touchSlop;
	private float lastY;
	
	/**
	 * Both fields are reassigned on every toggle call, from the tapped view's grandparent and its
	 * nav_content child.
	 */
	View headerView;
	View contentView;
	
	public NavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public NavLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new FlingScroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
	}

	/**
	 * A downward fling (positive velocity) passes the current scroll as the last argument. An
	 * upward one passes contentHeight - getHeight() and is skipped when the content fits. Like
	 * GalleryLayout's snap, this needs a non-null velocityTracker, which onTouchEvent provides.
	 */
	private void flingToDestination() {
		VelocityTracker velocityTracker = this.velocityTracker;
		velocityTracker.computeCurrentVelocity(1000);
		int velocityY = (int) velocityTracker.getYVelocity();

		if (Math.abs(velocityY) > minFlingVelocity && getChildCount() > 0) {
			if(velocityY>0){
				scroller.startFling(getScrollY(), -velocityY, getScrollY());
				invalidate();
			}else{
				int maxY = contentHeight-getHeight();
				if(maxY>0){
					scroller.startFling(getScrollY(), -velocityY, maxY);
					invalidate();
				}
			}
		}

		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
		touchState = 0;
	}

	public final void correctScrollOffset() {
		// Acts only when scrolled and within AppState.navViewportHeight px of the content end. It scrolls
		// back by the overlap but never above 0. Example: contentHeight 1000, navViewportHeight 300,
		// scrollY 800 gives over = 300 - 200 = 100, ending at 700.
		if ((getScrollY() != 0) && (getScrollY() >= (this.contentHeight- AppState.navViewportHeight))) {
			int over = AppState.navViewportHeight - (this.contentHeight - getScrollY());
			if(over <= getScrollY())
				scrollBy(0, -over);
			else
				scrollBy(0, -getScrollY());
		}
	}

	/**
	 * view must sit two levels below the section root that contains nav_content. On expand, it
	 * scrolls the header to the top if the rest of the column from the header plus the new content
	 * fills the nav height; otherwise it scrolls only enough to show the content. Expanding does
	 * nothing unless the current activity is a BrowserActivity; collapsing has no such check.
	 */
	public final void toggleContent(View view) {
		this.headerView = (View) view.getParent().getParent();
		this.contentView = headerView.findViewById(R.id.nav_content);
		int headerTop = this.headerView.getTop();
		if (this.contentView.getVisibility() == View.GONE) {
			// headerToBottom uses the field (the whole column); the local contentHeight declared
			// next shadows it and holds only this section's content height.
			final int headerToBottom = contentHeight - headerTop;
			final int contentHeight = this.contentView.getMeasuredHeight();
			if(AppState.currentActivity instanceof BrowserActivity){
				final int headerHeight = ((BrowserActivity)AppState.currentActivity).homePage.getNavHeight();
				if (headerToBottom+contentHeight >= headerHeight) {
					// Example: headerTop 900, scrollY 400 gives dy 500, with a duration argument
					// of 375 (three quarters of the distance).
					int dy = headerTop-getScrollY();
					this.scroller.startScroll(getScrollY(), dy,(Math.abs(dy) * 3) / 4);
				//需要调整滚动高度
				} else {
					// Example: nav height 800, headerTop 600, scrollY 100, column height 900 gives
					// headerToBottom 300 and t = 800 - 500 - 300 = 0; section content 200 then
					// gives dy 200. The branch was taken because 300 + 200 < 800.
					int t = headerHeight - (headerTop -getScrollY()) - headerToBottom;
					int dy = contentHeight - t;
					if(dy>0){
						this.scroller.startScroll(getScrollY(), dy,(Math.abs(dy) * 3) / 4);
					}
				}
				this.contentView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.num_icon).setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow_down));
				invalidate();
			}
		} else {
			int i = this.headerView.getTop();
			// This is the column height without this section's content; if that fits in the view,
			// it scrolls back to 0.
			final int contentToBottom = this.contentHeight	- this.contentView.getMeasuredHeight();
			if (contentToBottom <= getHeight()) {
				final int dy = -Math.abs(getScrollY());
				this.scroller.startScroll(getScrollY(), dy,(Math.abs(dy) * 3) / 4);
			} else {
				// dy is the distance from the header's on-screen top plus the tapped view's height
				// down to the view's bottom edge. The scroll moves back by that much, or only to 0
				// when less than that is scrolled.
				final int dy = Math.abs(getHeight()
						- (i - getScrollY()) - view.getHeight());
				if (getScrollY() > dy) {
					this.scroller.startScroll(getScrollY(), -dy,
							(Math.abs(dy) * 3) / 4);
				} else {
					this.scroller.startScroll(getScrollY(), -getScrollY(),
							(Math.abs(getScrollY()) * 3) / 4);
				}

			}
			this.contentView.setVisibility(View.GONE);
			view.findViewById(R.id.num_icon).setBackgroundDrawable(
					BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow));
			invalidate();
		}
	}

	/**
	 * Appends with layout requests suppressed, so the caller must request a layout.
	 */
	public final void addChildInLayout(View paramView,
			ViewGroup.LayoutParams paramLayoutParams) {
		addViewInLayout(paramView, getChildCount(), paramLayoutParams, true);
	}

	/**
	 * Expanding always scrolls the header to the top. Collapsing scrolls back by the same gap as
	 * in toggleContent, stopping at 0. Nothing happens unless the current activity is a
	 * BrowserActivity.
	 */
	public final void toggleExpandState(View view) {
		this.headerView = (View) view.getParent().getParent();
		this.contentView = headerView.findViewById(R.id.nav_content);
		int headerTop = this.headerView.getTop();
		if(AppState.currentActivity instanceof BrowserActivity){
			Drawable icon;
			if (this.contentView.getVisibility() == View.GONE) {
				final int dy = headerTop-getScrollY();
				this.scroller.startScroll(getScrollY(), dy,(Math.abs(dy) * 3) / 4);
				this.contentView.setVisibility(View.VISIBLE);
				icon = BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow_down);
			} else {
				final int dy = Math.abs(getHeight()- (headerTop - getScrollY()) - view.getHeight());
				//对头视图所在位置的上面不需要额外滚动
				if (getScrollY() > dy) {
					this.scroller.startScroll(getScrollY(), -dy,(Math.abs(dy) * 3) / 4);
				//对头视图所在位置的上面需要额外滚动
				} else {
					this.scroller.startScroll(getScrollY(), -getScrollY(),(Math.abs(getScrollY()) * 3) / 4);
				}
				this.contentView.setVisibility(View.GONE);
				icon = BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow);
			}
			view.findViewById(R.id.num_icon).setBackgroundDrawable(icon);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// When idle, it falls back to the superclass, unlike GalleryLayout.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else{
			super.computeScroll();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean result = true;
		if ((action != MotionEvent.ACTION_MOVE) || (touchState == 0)) {
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				// A DOWN claims the gesture only if the scroller is unfinished and not already at
				// its final position.
				touchState = !scroller.isFinished()&&(scroller.getCurrX()!=scroller.getFinalX()||scroller.getCurrY()!=scroller.getFinalY())?1:0;
				break;
			case MotionEvent.ACTION_MOVE:
				final int yDiff = (int) Math.abs(lastY - y);
				if (yDiff > touchSlop) {
					touchState = 1;
					// lastY moves to where the slop was crossed, so onTouchEvent's first drag step
					// starts from here and does not jump by the slop distance.
					lastY = y;
				}
				// While HomeNavPresenter.needsRefresh is set, dragging is never claimed here; UP
				// or CANCEL clears the flag.
				if(HomeNavPresenter.needsRefresh){
					touchState = 0;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchState = 0;
				HomeNavPresenter.needsRefresh = false;
				break;
			}
			if (touchState == 0) {
				result = false;
			}
		}
		return result;
	}

	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		int topPos = 0;// 布局时的y坐标初始值
		int count = getChildCount();// 获取子元素的总个数
		for (int index = 0; index < count; index++) {// 遍历所有元素获取宽度与高度来布局
			View view = getChildAt(index);
			if (view.getVisibility() == View.GONE) {// 如果视图消失则跳过
				continue;// 进入下次循环
			}
			
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			view.layout(0, topPos, width, topPos + height);
			
			topPos += height;// 布局完毕后y坐标也递增
		}
		
		
		contentHeight = topPos;//保存内容的总高度
	}

	
	/**
	 * Children are measured with this view's own specs. This view's size comes from the superclass
	 * default, not from the children.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int index=0; index<count; index++) {
			measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			// The static VelocityTracker.obtain(), reached through the null field.
			velocityTracker = velocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - y);
			int newpos = dy+getScrollY();
			lastY = y;
			// A step applies only if the new position stays strictly between 0 and contentHeight -
			// getHeight(); a step that would reach or pass a bound is dropped whole. Example:
			// scrollY 10, dy -15 gives newpos -5, so nothing moves.
			if (newpos > 0 && newpos < contentHeight-getHeight()) {
				scrollBy(0, dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			flingToDestination();
			break;
		// CANCEL ends the gesture with no fling.
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		return true;
	}
}
