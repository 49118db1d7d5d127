/*
 * ListView that scrolls itself while a finger is held near its top or bottom edge, and that reads
 * one dimension from its XML attributes.
 */
package com.belrerio.android.browser.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.belrerio.android.browser.AttrIds;

public class TouchListView extends ListView {

	private int minTouchZone;
	private int maxTouchZone;
	private int viewHeight;
	/**
	 * Stays -1 when the view is built without attributes; otherwise holds the first entry of
	 * AttrIds.toolbarAttrs in pixels, or 0 when that entry is unset.
	 */
	private int dividerHeightOverride = -1;
	
	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.toolbarAttrs, 0, 0);
			dividerHeightOverride = typedArray.getDimensionPixelSize(0, 0);
		}
	}
	
	public final int getDividerHeightOverride() {
		return dividerHeightOverride;
	}
	
	/**
	 * The zone limits are stored only when y lies on their inner side and otherwise keep their
	 * older values, which start at 0. Example with height 500: the limits are 100 and 400. A y of
	 * 470 is past (500 + 400) / 2 = 450 and scrolls 16 pixels, 420 scrolls 4, and 30 is under 100
	 * / 2 = 50 and scrolls -16.
	 */
	public final void autoScrollByTouch(int y) {
		viewHeight = getHeight();
		if (y >= viewHeight / 5) {
			minTouchZone = viewHeight / 5;
		}
		if (y <= 4 * viewHeight / 5) {
			maxTouchZone = 4 * viewHeight / 5;
		}
		int yIncrement = 0;
		if (y > maxTouchZone) {
			yIncrement = y > (viewHeight + maxTouchZone) / 2 ? 16 : 4;
		} else if (y < minTouchZone) {
			yIncrement = y < (minTouchZone) / 2 ? -16 : -4;
		}
		if (yIncrement == 0) {
			return;
		}
		// The item at the vertical middle is moved. If the middle falls in a gap, a point one
		// divider plus 64 pixels lower is tried instead.
		int position = pointToPosition(0, viewHeight / 2);
		if (position == INVALID_POSITION) {
			position = pointToPosition(0,
					viewHeight / 2 + getDividerHeight() + 64);
		}
		// If the position is still invalid, getChildAt gets an out-of-range index and returns
		// null, so the list does not move.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child != null) {
			// Placing the item yIncrement pixels higher reveals later items when the increment is
			// positive and earlier ones when it is negative.
			setSelectionFromTop(position, child.getTop() - yIncrement);
		}
	}
}
