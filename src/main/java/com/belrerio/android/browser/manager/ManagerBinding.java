/*
 * Holder that ties a HomeManager owner to a Handler and a SelectionWebView, all fixed once at
 * construction.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.module.SelectionWebView;

final class ManagerBinding{
	private final Handler handler;
	private final SelectionWebView webView;
	final HomeManager owner;
	
	ManagerBinding(HomeManager owner, Handler handler,SelectionWebView view){
		super();
		this.owner=owner;
		this.handler=handler;
		this.webView=view;
	}
	
	
}
