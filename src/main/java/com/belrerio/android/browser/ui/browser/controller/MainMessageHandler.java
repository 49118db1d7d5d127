/*
 * Runs the controller's UI work on the main thread by mapping integer message codes to actions on
 * BrowserTabController, its bottom bar and toolbar, the shared AppState flags, and web views
 * carried in message.obj. Several codes expect a HashMap payload with keys such as WEBVIEWITEM,
 * URL, TYPE and ENTITY; others expect a SelectionWebView or a GuideDialog, so each sender must
 * match the payload to the code. Hiding the title bar in fullscreen takes two steps: code 100
 * starts the slide-out animation and schedules code 110 after 120 ms to finish the hide.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionClient;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.HashMap;

final class MainMessageHandler extends Handler {
    final BrowserTabController owner;

    MainMessageHandler(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        case 37: {
            // Cancelling clears taskPending only when a task exists, whereas code 38 clears it
            // after running the task in every case.
            if (owner.pendingTask != null) {
                owner.pendingTask.cancel();
                AppState.taskPending = false;
            }
            break;
        }

        case 38: {
            owner.runPendingTask();
            AppState.taskPending = false;
            break;
        }

        case 100: {
            // The static hide callback runs first, even when fullscreen is off or a showing popup
            // stops the animation.
            BrowserTabController.onHideRequested();
            if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
                // While the popup is showing, the title bar stays visible; returning here is also
                // the only path that skips super.handleMessage.
                if (BrowserTabController.popupWindow != null && BrowserTabController.popupWindow.isShowing()) {
                    return;
                }
                owner.pushRightOutAnimation = AnimationUtils.loadAnimation(owner.activity,
                        R.anim.push_right_out);
                owner.bottomBar.titleLayout.startAnimation(owner.pushRightOutAnimation);
                owner.toolBar.quickMenuLayout.setEnabled(false);
                // Code 110 re-enables the quick menu and hides the title layout once the 120 ms
                // slide-out has played.
                owner.messageHandler.sendEmptyMessageDelayed(110, 120L);
            }
            break;
        }

        case 101: {
            owner.toolBar.showSafeIcon(true);
            break;
        }

        case 102: {
            // Codes 102 and 200 both go to handleOnPageFinished, which receives the code so it can
            // tell them apart.
            owner.handleOnPageFinished(102, message);
            break;
        }

        case 103: {
            HashMap hashmap2 = (HashMap)message.obj;
            TabController tabcontroller2 = (TabController)hashmap2
                    .get("WEBVIEWITEM");
            // Images and JavaScript are turned back on, and the tabState type is reset to 0.
            if (tabcontroller2 != null && tabcontroller2.webView != null) {
                tabcontroller2.webView.isImageEnabled = true;
                tabcontroller2.webView.isJavascriptEnabled = true;
                tabcontroller2.webView.tabState.type = 0;
            }
            break;
        }

        case 104: {
            HashMap hashmap1 = (HashMap)message.obj;
            TabController tabcontroller1 = (TabController)hashmap1
                    .get("WEBVIEWITEM");
            // Stops the page, turns off images and scripts, stores the payload's URL as the view's
            // last URL, and resets the tabState type.
            if (tabcontroller1 != null && tabcontroller1.webView != null) {
                tabcontroller1.webView.stopLoading();
                tabcontroller1.webView.isImageEnabled = false;
                tabcontroller1.webView.isJavascriptEnabled = false;
                tabcontroller1.webView.setLastUrl((String)hashmap1
                        .get("URL"));
                tabcontroller1.webView.tabState.type = 0;
                // With zoom enabled, the home-tab stack appends its own current tab and the bottom
                // bar's load progress is refreshed.
                if (tabcontroller1.webView.isZoomEnabled) {
                    TabHistoryStack tabhistorystack1 = TabManager.getInstance()
                            .createHomeTab();
                    tabhistorystack1.appendTab(tabhistorystack1.currentTab);
                    owner.bottomBar.updateLoadProgress();
                }
            }
            break;
        }

        case 105: {
            owner.toolBar.showSafeIcon(false);
            HashMap hashmap = (HashMap)message.obj;
            TabController tabcontroller = (TabController)hashmap
                    .get("WEBVIEWITEM");
            if (tabcontroller != null && tabcontroller.webView != null) {
                // TYPE is read up front because the branch that defers loading stores it as the
                // tabState type.
                int id = ((Integer)hashmap.get("TYPE")).intValue();
                tabcontroller.webView.stopLoading();
                TabHistoryStack tabhistorystack = owner.tabManager
                        .createHomeTab();
                TabHistoryStack tabhistorystack1 = owner.tabManager
                        .findTab(tabcontroller.webView);
                // If the web view belongs to the stack createHomeTab returns, the URL loads now.
                // Otherwise it is kept along with the tabState type and entity.
                if (tabhistorystack == tabhistorystack1) {
                    owner.loadTabWebView((String)hashmap.get("URL"),
                            tabcontroller.webView);
                } else {
                    tabcontroller.webView.setLastUrl((String)hashmap.get("URL"));
                    tabcontroller.webView.tabState.type = id;
                    tabcontroller.webView.tabState.entity = (String)hashmap
                            .get("ENTITY");
                }
            }
            break;
        }

        case 110: {
            // The fullscreen flags are checked again because fullscreen may have been left during
            // the 120 ms delay after code 100.
            if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
                owner.toolBar.quickMenuLayout.setEnabled(true);
                owner.bottomBar.mainIdImage.setVisibility(View.VISIBLE);
                owner.bottomBar.titleLayout.postInvalidate();
                owner.bottomBar.titleLayout.setVisibility(View.GONE);
                // The window flags are reapplied to the current activity after the title layout is
                // hidden.
                BrowserUtils.applyWindowFlags(AppState.currentActivity);
            }
            break;
        }

        case 120: {
            // Code 120 re-posts itself every 60 s while fullscreen mode stays on; once the mode is
            // off, the chain ends at the next tick.
            if (AppState.isFullscreenMode) {
                owner.messageHandler.sendEmptyMessageDelayed(120, 60000L);
            }
            break;
        }

        case 130: {
            // The detection script is read from assets once and cached in html5VideoScript.
            if (null == owner.html5VideoScript) {
                owner.html5VideoScript = FileStorage.readAssetText(AppState.currentActivity,
                    	FileTypes.HTML5_VIDEO_SCRIPT);
            }
            // A null web view makes loadUrl throw a NullPointerException, which is swallowed, so
            // the handler goes on to super.handleMessage.
            try {
                ((SelectionWebView)message.obj).loadUrl("javascript:" + owner.html5VideoScript
                    + "detectHTML5Video()");
            } catch (NullPointerException ename) {
        		BrowserUtils.noOp();
            }
            break;
        }

        case 131: {
            owner.handleScriptResult((HashMap)message.obj);
            break;
        }

        case 132: {
            // The title is updated from the stack before going back, and the stack's last tab is
            // removed and the dropdown opened only when the stack exists.
            TabHistoryStack tab = owner.tabManager.createHomeTab();
            owner.bottomBar.updateTitleFromTab(tab);
            owner.goBack();
            if (tab != null) {
                tab.removeLastTab();
                owner.bottomBar.openDropdown();
            }
            break;
        }

        case 133: {
            // Only an overlay on the home-tab stack is torn down: the secondary web view is
            // removed from the content layout, the stack's last tab is removed, and the shared
            // reference is cleared. updateWindowState runs in every case.
            if (owner.tabManager != null && owner.tabManager.createHomeTab().hasOverlay()) {
                TabHistoryStack tab = owner.tabManager.createHomeTab();
                if (tab != null) {
                    try {
                        owner.contentLayout.removeView(AppState.secondaryWebView);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    tab.removeLastTab();
                    AppState.secondaryWebView = null;
                }
            }
            owner.updateWindowState();
            break;
        }

        case 140: {
            HomeManager.getHomeManagerObject().dissMultiWindow();
            break;
        }

        case 141: {
            if (owner.toolBar.dropdownList != null) {
            	owner.toolBar.openDropdown();
            }
            break;
        }

        case 200: {
            owner.handleOnPageFinished(200, message);
            break;
        }

        case 600: {
            // A failed request always reports failure. On success rssExists takes precedence and
            // is reset afterwards, so the next result is not reported as already existing.
            if (HomeAttentionClient.requestSucceeded) {
                if (AppState.rssExists) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_exist), 0).show();
                    AppState.rssExists = false;
                } else if (AppState.rssTakeSuccess) {
                    Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_take_success), 0).show();
                } else {
                    Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_take_failed), 0).show();
                }
            } else {
                Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_take_failed), 0).show();
            }
            break;
        }

        case 1000: {
            ((GuideDialog)message.obj).dismiss();
            break;
        }

        case 1111: {
            Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_take_failed), 0).show();
            break;
        }

        case 1119: {
            // With no payload, an empty next-page URL or no web view, the dropdown is only
            // refreshed; otherwise the next page goes to handleNextPageUrl.
            if (message.obj == null) {
                owner.toolBar.refreshDropdown();
            } else {
            	// 这里接收的message.obj是有两个参数，要用HashMap来接
            	HashMap hashmap = (HashMap) message.obj;
            	String nextUrl = (String) hashmap.get("nextPageUrl");
            	SelectionWebView webView = (SelectionWebView) hashmap.get("webView");
                if (null == nextUrl || "".equals(nextUrl) || null == webView) {
                	owner.toolBar.refreshDropdown();
                } else {
                	owner.handleNextPageUrl(webView,nextUrl);
				}
            }
            break;
        }

        case 2222: {
            Toast.makeText(AppState.currentActivity, AppState.currentActivity.getString(R.string.rss_take_success), 0).show();
            break;
        }

        case 123123: {
            // Dismisses the dialog held in pendingDialog through DialogUtils.
            DialogUtils.dismissDialog(owner.pendingDialog);
            break;
        }

        case 123124: {
            owner.refreshContent();
            break;
        }

        case 1111000: {
            owner.restoreState();
            break;
        }

        case 1231231: {
            if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
                owner.bottomBar.mainIdImage.setVisibility(View.VISIBLE);
                owner.bottomBar.titleLayout.postInvalidate();
                owner.bottomBar.titleLayout.setVisibility(View.GONE);
            }
            break;
        }

        default:
            break;
    }
        // Every code reaches the base handler except case 100 when it returns early.
        super.handleMessage(message);
       
    }
}
