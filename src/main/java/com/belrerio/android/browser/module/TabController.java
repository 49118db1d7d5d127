/*
 * Pairs a newly created SelectionWebView with an optional TabState. The constructor stores the URL
 * in the WebView's own tabState and sets the scrollbar styling. release stops a running page
 * loader and unregisters the tab from TabManager. tabInfo is separate from webView.tabState and is
 * set only through setTabInfo.
 */
package com.belrerio.android.browser.module;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.belrerio.android.browser.manager.websettings.TabManager;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.util.ReflectionUtil;

/**
 * 标签页Controller类
 * 组合tabState和 webView 
 */
public final class TabController {

	public SelectionWebView webView = null;
	/** Next-page URL the page script found (shown as the forward tip). */
	public String nextPage = null;
	private TabState tabInfo = null;
	
	/**
	 * 构造器
	 */
	public TabController(Context context, String url) {
		webView = new SelectionWebView(context);
		webView.tabState.url = url ;
		if (null != webView) {
		    // 高版本启用滚动条渐隐
		    if (Build.VERSION.SDK_INT > 4) { 
	            ReflectionUtil.invokePublicMethod(WebView.class,
	                    webView, "setScrollbarFadingEnabled",
	                    new Object[]{true},
	                    new Class[]{boolean.class});
		    }
            
            // Scrollbars are drawn over the content at the view's edge instead of taking layout
            // space.
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

	    }
	}
	
	public final TabState getTabInfo() {
		return tabInfo;
	}

	public final void setTabInfo(TabState tabInfo) {
		this.tabInfo = tabInfo;
	}
	
	/**
	 * 释放资源
	 */
	public final void release() {
		if (null != webView) {
			if (null != webView) {
				// Only a loader that is still running is released; the tab is unregistered either
				// way.
				PageLoader loader = webView.getPageLoader();
				if (null != loader && loader.isRunning()) {
					loader.release();
				}
			}
			TabManager.getInstance().unregisterTab(this);
		}
	}
	
}
