/*
 * Key listener for the multi-window dialog. Search, menu-down and back-down each close the panel
 * through dissMultiWindow and consume the key. Search also opens the browser menu. Any other key
 * returns false, so the dialog handles it normally.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class MenuKeyListener implements DialogInterface.OnKeyListener {
	final HomeManager owner;

	MenuKeyListener(HomeManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			if(null != dialog){
				owner.dissMultiWindow();
			}
			// This assumes AppState.currentActivity is a BrowserActivity. The menu is built once
			// and reused, refreshed on every search, and shown with the home page hidden. Search
			// is not filtered by action, so both down and up events run it.
			if(null == ((BrowserActivity) AppState.currentActivity).guidePage) {
				((BrowserActivity) AppState.currentActivity).guidePage 
				= new BrowserMenu(((BrowserActivity) AppState.currentActivity).rootLayout, (BrowserBaseActivity) AppState.currentActivity);
			}
			((BrowserActivity) AppState.currentActivity).guidePage.refresh();
			((BrowserActivity) AppState.currentActivity).guidePage.setMenuVisibility(View.VISIBLE);
			((BrowserActivity) AppState.currentActivity).homePage.setHomeVisibility(View.GONE);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction()==KeyEvent.ACTION_DOWN) {
			if(null != dialog){
				owner.dissMultiWindow();
			}
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(null != dialog){
				owner.dissMultiWindow();
			}
			return true;
		}
		return false;
	}
}
