/*
 * Callbacks that a browser host implements for page start and finish, page events with their
 * WebView, upload progress and opening the file manager.
 */
package com.belrerio.android.browser.ui;

import android.webkit.WebView;

public interface BrowserCallback {

	public void onPageStarted(String url);
	public void onPageEvent(String msg,String time, WebView webView);
	public void onPageFinished();
	public void onUploadProgress(String progress);
	public void openFileManager();
}
