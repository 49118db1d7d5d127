/*
 * Tracks menu-list scrolling in static fields of HomeAttentionAddActivity. This keeps menuScale,
 * the row top that MenuItemClickListener uses as the slide's start, in step after the list moves.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.widget.AbsListView;

final class ScrollListener
		implements android.widget.AbsListView.OnScrollListener
{

	ScrollListener(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}

	public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (abslistview.getChildAt(0) != null)
		{
			HomeAttentionAddActivity.firstVisibleItem = firstVisibleItem;
			// previousColumnType receives the first visible child's top offset in pixels.
			HomeAttentionAddActivity.previousColumnType = abslistview.getChildAt(0).getTop();
		}
	}

	public final void onScrollStateChanged(AbsListView abslistview, int scrollState)
	{
		// When a touch scroll starts (state 1), the first visible item is recorded. When scrolling
		// goes idle (state 0), the code measures how far the first child's top moved since the
		// last idle.
		if (scrollState == 1)
		{
			HomeAttentionAddActivity.scrollStartItem = HomeAttentionAddActivity.firstVisibleItem;
		}
		if (scrollState == 0)
		{
			HomeAttentionAddActivity.scrollDelta = HomeAttentionAddActivity.previousColumnType - HomeAttentionAddActivity.lastScrollTop;
			HomeAttentionAddActivity.lastScrollTop = HomeAttentionAddActivity.previousColumnType;
			// Example: lastScrollTop is -10 and the top is now -40 with the same first item.
			// scrollDelta is -30, so menuScale drops by 30. When the first item changed, the delta
			// is subtracted instead.
			if (HomeAttentionAddActivity.scrollStartItem == HomeAttentionAddActivity.firstVisibleItem)
			{
				HomeAttentionAddActivity.menuScale = HomeAttentionAddActivity.menuScale + (float)HomeAttentionAddActivity.scrollDelta;
			} else
			{
				HomeAttentionAddActivity.menuScale = HomeAttentionAddActivity.menuScale - (float)HomeAttentionAddActivity.scrollDelta;
			}
		}
	}

	final HomeAttentionAddActivity activity;
}
