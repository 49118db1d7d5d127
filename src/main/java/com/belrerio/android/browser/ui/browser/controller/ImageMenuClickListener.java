/*
 * Handles taps in the image long-press popup. It acts on the URL and hit-test result stored on the
 * owning BrowserTabController, then closes the popup window shared through BrowserTabController.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.ui.imagesave.DownloadTask;
import com.belrerio.android.browser.util.BrowserUtils;

final class ImageMenuClickListener implements View.OnClickListener {
    final BrowserTabController owner;

    ImageMenuClickListener(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void onClick(View view) {
        TabHistoryStack tabhistorystack;
        switch (view.getId()) {
            case R.id.browser_ll_browserImage:
                // 长按在窗口中打开页面
                String s = owner.currentUrl;
                // Without a tab manager nothing opens, but the popup is still dismissed below.
                if (owner.tabManager != null) {
                    // The page opens in the stack that createHomeTab returns, not in a separate
                    // new tab.
                    tabhistorystack = owner.tabManager.createHomeTab();
                    owner.openUrlInTabStack(tabhistorystack, s);
                }
                BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
                break;
            case R.id.browser_ll_saveImage:
                // 长按图片，保存
                DownloadTask downloadtask = new DownloadTask(owner.activity, owner.webManager);
                // The popup closes before the save dialog opens, and currentUrl and hitTestResult
                // are handed to the dialog unchanged.
                BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
                downloadtask.showSaveDialog(owner.currentUrl, owner.hitTestResult);
                break;
				//微博分享
            case R.id.share_weibo_layout:
	        	// Sharing needs a web manager, but the popup closes either way.
	        	if (owner.webManager != null) {
	        		BrowserActionManager.shareCurrentPage(owner.currentUrl);
				}	        	
	        	BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
	        	break;
            default:
                break;
        }
    }
}
