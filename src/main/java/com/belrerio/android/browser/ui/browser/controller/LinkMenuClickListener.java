/*
 * Handles taps in the link long-press popup. It closes the shared popup first, then uses the URL
 * and hit-test data kept on BrowserTabController to open, save, copy or share the link.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.ui.imagesave.DownloadTask;
import com.belrerio.android.browser.util.BrowserUtils;

final class LinkMenuClickListener implements View.OnClickListener {
    final BrowserTabController owner;

    LinkMenuClickListener(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void onClick(View view) {
        // 长按在窗口中打开页面
        BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
        String s;
        TabHistoryStack tabhistorystack;
        switch (view.getId()) {
            case R.id.link_browser_ll_browserImage:
                // The hit-test extra is preferred as the address to open, and currentUrl is used
                // only when no hit-test result exists.
                if (owner.hitTestResult != null) {
                    s = owner.hitTestResult.getExtra();
                } else {
                    s = owner.currentUrl;
				}
                // The tab manager is fetched here when missing, so this branch always reaches
                // openUrlInTabStack.
                if (owner.tabManager == null) {
                    owner.tabManager = TabManager.getInstance();
				}
                tabhistorystack = owner.tabManager.createHomeTab();
                owner.openUrlInTabStack(tabhistorystack, s);
                break;
                // 长按图片，保存
            case R.id.save_image_layout:
                // Saving targets currentExtra rather than currentUrl, together with the stored
                // hit-test result.
                new DownloadTask(owner.activity, owner.webManager).showSaveDialog(
                        owner.currentExtra, owner.hitTestResult);
                break;

            case R.id.newWindow_layout:
            	owner.openInNewWindow(owner.currentUrl);
            	break;
            case R.id.open_background_layout:
            	owner.openUrlInNewWebView(owner.currentUrl);
            	owner.openInBackground();
            	break;
            case R.id.copy_link_layout:
            	owner.copyLinkAddress(owner.currentUrl);
	        	break;
	        //微博分享
	        case R.id.link_share_weibo_layout:
	        	// Sharing sends currentExtra, not currentUrl, and only when a web manager exists.
	        	if (owner.webManager != null) {
	        		BrowserActionManager.shareCurrentPage(owner.currentExtra);
				}	        	
	        	break;
            default:
                break;
        }
    }
}
