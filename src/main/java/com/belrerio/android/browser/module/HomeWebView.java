/*
 * Home-view WebView that watches vertical drags and the horizontal scroll position on every touch
 * event. A vertical move beyond the touch slop sets AppState.isSearching. While not searching, the
 * horizontal scroll range and offset set AppState.isDefaultBrowser and isAdBlockEnabled. The event
 * is always passed on to WebView afterwards.
 */
package com.belrerio.android.browser.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;

public class HomeWebView extends WebView {

	public HomeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Pixel tolerance: a scroll range within 2 of the view width counts as having no horizontal
	 * scroll.
	 */
	final int edgeSlop = 2;   //对边缘的认为接近
	int touchSlop;
	/**
	 * Y of the last ACTION_DOWN; each move is measured against it.
	 */
	int downY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			// For example, with a touch slop of 16, moving from y=100 to y=120 gives 20 and sets
			// isSearching; lifting the finger clears it.
			int diffY = (int) Math.abs(event.getY() - downY);
			if (diffY > touchSlop) {
                AppState.isSearching = true;
                
            }
			break;
			// 抬起
		case MotionEvent.ACTION_UP:
			AppState.isSearching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
            AppState.isSearching = false;
		default:
			AppState.isSearching = false;
			break;
		}


        if (!AppState.isSearching) {
            //同步状态代码
            int range = computeHorizontalScrollRange();
            // A range of 1082 on a width of 1080 falls within edgeSlop, so both flags become true.
            if (range == getWidth() || Math.abs(getWidth()-range)<=edgeSlop) {//以此反应滚动条范围基本未实现就是中间态
                AppState.isDefaultBrowser = true;
                AppState.isAdBlockEnabled = true;
            } else {
                int x = getScrollX();
                // Scroll offset 0 means the left edge, and range equal to offset plus width means
                // the right edge; anywhere in between clears both flags.
                if (x == 0) {
                    AppState.isDefaultBrowser = true;
                    AppState.isAdBlockEnabled = false;
                } else if (range==x+getWidth()) {
                    AppState.isAdBlockEnabled = true;
                    AppState.isDefaultBrowser = false;
                } else {
                    AppState.isAdBlockEnabled = false;
                    AppState.isDefaultBrowser = false;
                }
            }
        }
		return super.onTouchEvent(event);
	}
}
