/*
 * Receives upload status messages for one UploadManager, on the looper of the thread that built
 * that manager. Every case first stores msg.obj as the manager's currentItem, then reports to that
 * item's iUploadActivity, or for code 2 opens the item's redirect URL.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.UploadItem;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

/*package*/final class UploadHandler extends Handler {
	/**
	 * Its currentItem is overwritten by every message handled here.
	 */
	final UploadManager owner;

	UploadHandler(UploadManager manager) {
		owner = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 is completion and reports "1". Codes 4 and 5 both report "0". On the callback,
		// onUploadProgress carries the progress text and onPageStarted the upload result.
		case 1:
			BrowserUtils.noOp();
			owner.currentItem = (UploadItem) msg.obj;
			// 上传完成：进度显示100%，通知UI
			if (owner.currentItem.iUploadActivity != null) {
				owner.currentItem.iUploadActivity.onUploadProgress("100%");
				owner.currentItem.iUploadActivity.onPageStarted("1");
			}
			break;
		// A BrowserActivity with a browserPage opens the redirect through that page; in any other
		// case it is loaded into the item's own webView.
		case 2:

			BrowserUtils.noOp();
			owner.currentItem = (UploadItem) msg.obj;
			// 取到返回的redirectURL，进行页面跳转
			if (owner.currentItem.iUploadActivity instanceof BrowserActivity
					&& ((BrowserActivity) owner.currentItem.iUploadActivity).browserPage != null) {
				((BrowserActivity) owner.currentItem.iUploadActivity).browserPage
						.openBackgroundText(owner.currentItem.getRedirectURL());
			} else {
				owner.currentItem.webView
					.loadUrl(owner.currentItem.getRedirectURL());
			}
			break;
		case 3:
			owner.currentItem = (UploadItem) msg.obj;

			// 显示上传进度
			if (((float) owner.currentItem.count / owner.currentItem.total) < 0.98f) {
				if (owner.currentItem.iUploadActivity != null) {
					owner.currentItem.iUploadActivity
							.onUploadProgress(""
									+ ((float) owner.currentItem.count / owner.currentItem.total)
									* 100 + "%");
				}
			}
			break;
		case 4:
			BrowserUtils.noOp();
			owner.currentItem = (UploadItem) msg.obj;

			if (owner.currentItem.iUploadActivity != null) {
				this.owner.currentItem.iUploadActivity.onPageStarted("0");
			}
			break;
		case 5:
			BrowserUtils.noOp();
			owner.currentItem = (UploadItem) msg.obj;
			if (owner.currentItem.iUploadActivity != null) {
				this.owner.currentItem.iUploadActivity.onPageStarted("0");
			}
			break;
		}
	}
}
