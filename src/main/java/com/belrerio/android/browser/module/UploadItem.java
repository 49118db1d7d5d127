/*
 * Carries one upload's target URL, file details and progress counters, and acts as the upload
 * callback that turns each event into a Handler message carrying this item: 1 success, 2 redirect
 * URL received, 3 progress, 4 cancel, 5 error. onGetData handles only the reply to request 38380;
 * it sends 100 when the result is "1" and otherwise looks up an error text from UserDataManager.
 * The other callbacks silently drop their events when no handler is set, but onGetData uses the
 * handler unconditionally, so setHandler must be called before the upload starts.
 */
package com.belrerio.android.browser.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.request.UploadCallback;
import com.belrerio.android.browser.ui.BrowserCallback;
import com.belrerio.android.browser.ui.userscenter.BackUpToCloudActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

/**
 * 上传任务参数
 */
public final class UploadItem extends BaseItem implements UploadCallback {
	private final String TAG = "----UploadItem---";

	public WebView webView;
	public String url;// 上传的目的地
	public String path;// 文件的路径
	public String fileName;// 文件的名称
	public long total;// 获取上传的文件总量
	public long count;// 获取上传的文件已经上传量;
	public BrowserCallback iUploadActivity;
	public Handler handler;// 用于数据的更新
	public HttpTask task;// 任务参数
	public String redirectURL;// 存储返回重定向的url
	public SelectionWebView webViewModule;

	public UploadItem(BrowserCallback iUploadActivity) {
		this.iUploadActivity = iUploadActivity;
	}

	public final long getCount() {
		return count;
	}

	public final String getFileName() {
		return fileName;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final BrowserCallback getIUploadActivity() {
		return iUploadActivity;
	}

	public final String getPath() {
		return path;
	}

	public final String getRedirectURL() {
		return redirectURL;
	}

	public final HttpTask getTask() {
		return task;
	}

	public final long getTotal() {
		return total;
	}

	public final String getUrl() {
		return url;
	}

	public final SelectionWebView getWebViewModule() {
		return webViewModule;
	}

	@Override
	public final void onGetData(String s, int requestId) {
		if (requestId == 38380) {
			UserDataManager manager = UserDataManager.getInstance();
			HashMap hashmap = manager.parseQuery(s);
			if ("1".equals(hashmap.get("result"))) {
				handler.sendEmptyMessage(100);
			} else {
				HashMap hashmap1 = UserDataManager.getInstance()
						.getErrorMessages();
				// When the reply has no errorCode, the fixed code 70009999 is the lookup key into
				// the error-message map. s2 is null when the map has no entry for the key.
				String s1 = "70009999";
				if (hashmap.containsKey("errorCode"))
					s1 = (String) hashmap.get("errorCode");
				String s2 = (String) hashmap1.get(s1);
				// Code 100 acts only when the current activity is BackUpToCloudActivity. In that
				// case it posts 102 with the error text, starts the login activity with isExit
				// true and finishes the backup activity; otherwise nothing is sent.
				if ("100".equals(s1)) {
					if ((AppState.currentActivity instanceof BackUpToCloudActivity)) {
						handler.sendMessage(Message.obtain(handler, 102, s2));
						Bundle bundle = new Bundle();
						bundle.putBoolean("isExit", true);
						UserDataManager mg = UserDataManager.getInstance();
						mg.startLoginActivity(
								(BackUpToCloudActivity) AppState.currentActivity,
								bundle);
						((BackUpToCloudActivity) AppState.currentActivity)
								.finish();
					}
				} else {// 进行显示界面的更新
					// Every other error code posts 102 with the error text, then 101.
					handler.sendMessage(Message.obtain(handler, 102, s2));
					handler.sendEmptyMessage(101);
				}
			}
		}

	}

	@Override
	public final void onProgressChanged(long l, long l1) {
		BrowserUtils.noOp();
		// An update where either value is 0 is ignored, so count and total keep their last values.
		// For example, (512, 2048) stores both and posts message 3.
		if (l != 0L && l1 != 0L){
			count = l;
			total = l1;
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(3, this));
		}

	}

	@Override
	public final void onReceiveMessage(String s) {
		// Null or empty strings are ignored and leave redirectURL unchanged.
		if (s != null && !"".equals(s)) {
			redirectURL = s;
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(2, this));
		}
	}

	public final void onUploadCancel() {
	if (handler != null)
	  handler.sendMessage(handler.obtainMessage(4, this));
	}

	@Override
	public final void onUploadError(int i, String s) {
	if (handler != null)
	  handler.sendMessage(handler.obtainMessage(5, this));
	}

	@Override
	public final void onUploadSuccess() {
		BrowserUtils.noOp();
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(1, this));
	}

	public final void setCount(long l) {
		count = l;
	}

	public final void setFileName(String s) {
		fileName = s;
	}

	public final void setHandler(Handler handler1) {
		handler = handler1;
	}

	public final void setIUploadActivity(BrowserCallback iuploadactivity) {
		iUploadActivity = iuploadactivity;
	}

	public final void setPath(String s) {
		path = s;
	}

	public final void setRedirectURL(String s) {
		redirectURL = s;
	}

	public final void setTask(HttpTask httptask) {
		task = httptask;
	}

	public final void setTotal(long l) {
		total = l;
	}

	public final void setUrl(String s) {
		url = s;
	}

	public final void setWebViewModule(SelectionWebView browserwebview) {
		webViewModule = browserwebview;
	}

}
