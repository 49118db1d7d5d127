/*
 * Handles taps on the quick-link popup's four actions. Each case first dismisses the panel's popup
 * and then works on the QuickLinkItem in the tapped view's tag, which QuickLinkLongClickListener
 * puts on the action layouts before showing the popup. The actions open the link through
 * HomeManager.createWindowBg, add a desktop shortcut, start MyZoneTabActivity to edit the link, or
 * remove it through the panel's link manager.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.myzone.MyZoneTabActivity;
import com.belrerio.android.browser.ui.newbookmark.BookmarkerActivity;
import com.belrerio.android.browser.util.Base64Util;
import com.belrerio.android.browser.util.BrowserUtils;

final class QuickLinkClickListener2 implements View.OnClickListener {

	final QuickLinkPanel navigator;

	QuickLinkClickListener2(QuickLinkPanel panel) {
		navigator = panel;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.quicklink_open_back:
			    BrowserUtils.dismissPopup(navigator.popup);
			    ((BrowserActivity)navigator.activity).homePage.bottomView.windowLayout.setEnabled(true);
			    QuickLinkItem tag= (QuickLinkItem) view.getTag();
			    // The URL with its scheme ensured is written back into the shared item, so later
			    // uses of that item see it too.
			    tag.url = SearchAssociateHelper.ensureScheme(tag.url);
			    FavoriteItem2 banjan = new FavoriteItem2();
			    banjan.url = tag.url;
			    HomeManager.getHomeManagerObject().addOrUpdateOneSite(banjan);
			    // The URL may be replaced by SearchAssociateHelper's mapping before the window is
			    // created.
			    String s= SearchAssociateHelper.mapToBaiduHome(tag.url);
			    HomeManager.getHomeManagerObject().createWindowBg("10", navigator.activity, s);
			    break;

			case R.id.quicklink_sentdesktop:
			    BrowserUtils.dismissPopup(navigator.popup);
			    QuickLinkItem tagDesktop= (QuickLinkItem)view.getTag();
			    String url = SearchAssociateHelper.ensureScheme(tagDesktop.url);
			    StringBuilder	sb= new StringBuilder(String.valueOf(url));
			    // The fixed fragment marker is appended before any encoding, so it also ends up
			    // inside the encoded form.
			    String s1= sb.append("#HWmini_Desktop_Flag").toString();
			    String s2 = (String)FileStorage.loadSystemMap().get("encrypt");
			    String s3= s1;
			    // Integer.parseInt throws NumberFormatException if the encrypt entry is missing or
			    // not a number; any value other than 1 keeps the plain marked URL.
			    if (Integer.parseInt(s2) == 1)
			        s3 = (new StringBuilder("http://")).append(Base64Util.encode(s1.getBytes())).append((String)FileStorage.loadSystemMap().get("decryption_key")).toString();
			    BookmarkerActivity.addDesktopShortcut(tagDesktop.title, s3, navigator.activity);
			    break;
	
			case R.id.quicklink_edit:
			    BrowserUtils.dismissPopup(navigator.popup);
			    QuickLinkItem linkItem= (QuickLinkItem) view.getTag();
			    AppState.webPageModule = linkItem;
			    Bundle bundle = new Bundle();
				// prepareEdit runs after the item is placed in AppState.webPageModule and before
				// the edit screen starts.
				navigator.prepareEdit();
			    bundle.putString("where", "1");
			    bundle.putString("tab", (new StringBuilder()).append(navigator.tab).toString());
			    // Appending to a StringBuilder turns a null title or URL into the text null rather
			    // than leaving the extra out.
			    bundle.putString("name", (new StringBuilder()).append(linkItem.title).toString());
			    bundle.putString("url", (new StringBuilder()).append(linkItem.url).toString());
			    bundle.putString("position", linkItem.position);
			    navigator.startActivityWith(bundle, MyZoneTabActivity.class);
			    break;
		
			case R.id.quicklink_edit_delete:
			    BrowserUtils.dismissPopup(navigator.popup);
			    QuickLinkItem onetLinkItem= (QuickLinkItem)view.getTag();
			    navigator.linkManager.removeLink(onetLinkItem, true);
			    break;
		}
	}
}
