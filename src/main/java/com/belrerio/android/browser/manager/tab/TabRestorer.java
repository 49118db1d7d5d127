/*
 * Restores a tab in two steps: it first updates the tab's item type through the
 * BrowserActionManager, then parses the WebView's cached WML with the given listener.
 */
package com.belrerio.android.browser.manager.tab;

import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.WmlParseListener;

public final class TabRestorer {
   
    /**
     * 恢复标签页：更新itemType并用监听器解析缓存内容
     * 
     * @param parseListener 解析的监听器
     * @return 更新后的itemType
     */
    public static int restoreTab(final SelectionWebView webView, final BrowserActionManager jvm, WmlParseListener parseListener) {
        // The type is captured before parsing starts, so the returned value does not reflect
        // anything the listener changes.
        int itemType = jvm.updateItemType(webView);
        BrowserActionManager.parseCachedWml(webView, parseListener);
        return itemType;
    }


}
