/*
 * Handles taps in a link popup: it closes the shared popup first, then opens the controller's
 * currentUrl in a new window or in the background, copies it, or passes it with currentTitle to
 * openExternalLink.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class MenuClickListener implements View.OnClickListener {
    final BrowserTabController owner;

    MenuClickListener(BrowserTabController browsertabcontroller) {
        owner = browsertabcontroller;
    }

    @Override
    public final void onClick(View view) {
        BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
        switch (view.getId()) {
        case R.id.newWindow_open_layout:
        	owner.openInNewWindow(owner.currentUrl);
        	return;
        case R.id.openBackground_layout:  
        	// Opening in the background first creates a web view for the URL and then calls
        	// openInBackground.
        	owner.openUrlInNewWebView(owner.currentUrl);
        	owner.openInBackground();
        	return;
            
        case R.id.copy_link_address_layout:
        	owner.copyLinkAddress(owner.currentUrl);
        	return;
        case R.id.will_look_layout:
        	owner.openExternalLink(owner.currentUrl, owner.currentTitle);
        	return;
        	
        default:
          return;  
            
        }
    }
}
