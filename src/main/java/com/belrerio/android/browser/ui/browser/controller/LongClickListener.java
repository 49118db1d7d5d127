/*
 * Long-press handler for SelectionWebView that reads the hit-test result and starts the matching
 * action: text selection, a text or image popup menu, or an asynchronous href request answered
 * through the controller's message handler. The hit-test result and any image URL are stored on
 * the controller, and the created popup goes into the controller's static popupWindow.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.ReflectionUtil;

final class LongClickListener implements View.OnLongClickListener {

    private final BrowserTabController owner;

    LongClickListener(BrowserTabController owner){
        this.owner = owner;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        // The cast requires that this listener is registered only on SelectionWebView instances.
        final SelectionWebView webView = (SelectionWebView)v;
        owner.hitTestResult = webView.getHitTestResult();
        // With no hit-test result the event is not consumed, and false lets the view's default
        // long-press handling run.
        if (null != owner.hitTestResult) {
            final int type = owner.hitTestResult.getType();
            final int version = Build.VERSION.SDK_INT;
            // On Honeycomb or later, when the main web view is text-selectable or the hit type is
            // unknown, selection starts on the main web view, not the pressed one, through a
            // reflective call to WebView's selectText. The flag is then cleared so the next long
            // press falls back to the menus.
            if (version >= Build.VERSION_CODES.HONEYCOMB && AppState.mainWebView != null
                    && (AppState.mainWebView.isTextSelectable || type == WebView.HitTestResult.UNKNOWN_TYPE)) {
                ReflectionUtil.invokeNoArgMethod(WebView.class, AppState.mainWebView, "selectText");
                AppState.mainWebView.isTextSelectable = false;
            } else {
                switch (type) {
    
                    // An unknown hit reaches this case only when the selection branch above was
                    // skipped, because the platform is older or there is no main web view.
                    case WebView.HitTestResult.UNKNOWN_TYPE: {
                        BrowserTabController.popupWindow = BrowserTabController.getTextMenuHelper(owner).createTextMenu(owner.webViewContainer, SelectionWebView.lastTouchRawX, SelectionWebView.lastTouchRawY);
                        break;
                    }
                    case WebView.HitTestResult.IMAGE_TYPE: {
                        owner.currentUrl = owner.hitTestResult.getExtra();
                        BrowserTabController.popupWindow = BrowserTabController.getImageMenuHelper(owner).createImageMenu(owner.webViewContainer, SelectionWebView.lastTouchRawX, SelectionWebView.lastTouchRawY);
                        break;
                    }
                    case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:{
                        owner.currentUrl = owner.hitTestResult.getExtra();
                        BrowserTabController.popupWindow = BrowserTabController.getImageMenuHelper(owner).createLinkMenu(owner.webViewContainer);
                        break;
                    }
                    // Link hits ask WebView for the href asynchronously. WebView fills in the
                    // message and sends it to the handler with code 102, or 200 for image links.
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                        webView.requestFocusNodeHref(owner.messageHandler.obtainMessage(102, webView));
                        break;
                    }
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                        webView.requestFocusNodeHref(owner.messageHandler.obtainMessage(200, webView));
                        break;
                    }
                }
            }
            // Any non-null hit result consumes the event, including types that no case handles.
            return true;
        }
        return false;

    }
}
