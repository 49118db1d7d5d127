/*
 * Main handler for HomeManager, switching on msg.what. Message 1 finishes an exit: it dismisses
 * the progress dialog, destroys all tabs, writes exit flags and duration to preferences, then
 * kills background processes. Messages 6 and 101 configure a webview taken from msg.obj, and 7
 * highlights a multi-window page. Message 105 turns off images and JavaScript on a tab's view, and
 * 10 re-enables the window buttons and dismisses the popup dialog. Each case casts msg.obj to a
 * fixed type, so senders must supply exactly that type.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.multiwindow.MultiWindowAdapter;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.ResourceTypeChecker;

import java.util.Calendar;
import java.util.HashMap;

final class ManagerHandler extends Handler {
	final HomeManager owner;

	 ManagerHandler(HomeManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		 int what = msg.what;
		 switch(what) {
		 case 1:
			 if (null != owner.dialogress) {
				 owner.dialogress.dismiss();
				 // The double-progress tag is reset only when a dialog existed to dismiss.
				 owner.resetDoubleProgressTag();
				}
			// Tabs are destroyed whether or not preferences are available.
			TabManager.getInstance().destroyAll();
			if (!BrowserUtils.isNull(HomeManager.spManager)) {
				HomeManager.spManager.setBoolean("isExitComplete", true);
				HomeManager.spManager.setBoolean("isNaturalExit", true);
				// exitStartTime is stamped by ExitThread when exit begins, so this is the exit
				// time taken. For example, 1000 and 1450 give 450 ms. It is zeroed after use.
				long exitDuration = Calendar.getInstance().getTimeInMillis() - AppState.exitStartTime;
				AppState.exitStartTime = 0;

				HomeManager.spManager.setLong("exitTime", exitDuration);
				BrowserUtils.noOp();
			}
			
			owner.killBackgroundProcesses();
			break;
		 case 6:
				// msg.obj must be a HashMap holding a SelectionWebView under WebViewModule and a
				// ResourceTypeChecker under RSSParseUtil. A missing key passes null for that
				// argument.
				HashMap< String, Object> urlAndItemType = (HashMap< String, Object>) msg.obj;
				SelectionWebView recommendWebview = (SelectionWebView)urlAndItemType.get("WebViewModule");
				ResourceTypeChecker resourceTypeChecer = (ResourceTypeChecker)urlAndItemType.get("RSSParseUtil");
				owner.setWebviewItemTypeOnNoCache(recommendWebview,resourceTypeChecer);
				break;
			case 7:
				// msg.obj must be a boxed Integer; the cast unboxes it, so a null obj throws.
				int tabIndex=(int)msg.obj;
				MultiWindowAdapter adapter = owner.adapter;
				adapter.highlightIndicator(tabIndex);
				// The adapter highlight and the stored page index are set from the same tabIndex,
				// so both point at one page.
				AppState.multiWindowPageIndex=tabIndex;
				 break;
			 case 101:{
				 SelectionWebView wv = (SelectionWebView)msg.obj;
				 // Preload is requested before images and JavaScript are turned back on; case 105
				 // sets the same two flags to false.
				 owner.setPreLoad(wv.tabState.url, wv);
				 wv.isImageEnabled = true;
				 wv.isJavascriptEnabled = true;
				 break;
			 }
			 case 105: {
					TabController tabController = (TabController)msg.obj;
					tabController.webView.isImageEnabled = false;
					tabController.webView.isJavascriptEnabled = false;
					break;
				}
			 case 10:
				 // windowNum is refreshed from the tab count first. With zero tabs no button is
				 // re-enabled, but the popup dialog is still dismissed.
				 HomeManager.windowNum = owner.tabManager.getTabCount();
				 if (HomeManager.windowNum > 0 && null != AppState.currentActivity && AppState.currentActivity instanceof BrowserActivity){
					 BrowserActivity ba = (BrowserActivity) AppState.currentActivity;
					 // 恢复窗口按钮的点击
					 if(owner.multiIndex == 0 && null!=ba.homePage && null!=(ba.homePage.bottomView)
							 && null != ba.homePage.bottomView.windowLayout ){
						 ba.homePage.bottomView.windowLayout.setEnabled(true);
					 } 
                     if(null != ba.browserPage && null!=ba.browserPage.toolbar && null!=ba.browserPage.toolbar.windowButton ){
						 ba.browserPage.toolbar.windowButton.setEnabled(true);
						 // The float panel button is checked only inside the toolbar branch, so it
						 // stays disabled when the toolbar button is missing.
						 if(null != ba.browserPage.floatPanel && null!=ba.browserPage.floatPanel.controls &&null!=ba.browserPage.floatPanel.controls.windowButton ){
							 ba.browserPage.floatPanel.controls.windowButton.setEnabled(true);
						 }
					 }
				 }
				 DialogUtils.dismissDialog(owner.popupParent.dialog);
				 break;
		 }
		

	}
}
