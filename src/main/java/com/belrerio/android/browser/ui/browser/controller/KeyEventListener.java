/*
 * Key handler for the controller's dialogs. The search key closes the menu dialog and opens the
 * activity's shared BrowserMenu in mode 6. Menu and back presses reset the dialog state and hide
 * the bottom bar when either fullscreen flag is set. Returning true consumes the key, and any
 * other key is left to the dialog's default handling.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class KeyEventListener implements DialogInterface.OnKeyListener {
	
	private final BrowserTabController owner;
	
	KeyEventListener(BrowserTabController owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		
		boolean handled = true;
		// The search branch does not check the action, so both down and up events of the key run
		// it.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (null != owner.menuDialog) {
				owner.menuDialog.dismiss();
			}
			owner.setBottomVisibility(View.GONE);
			// The BrowserMenu is created on first use and stored on the activity for reuse.
			if(owner.activity.guidePage == null){
				owner.activity.guidePage = new BrowserMenu(owner.contentHolder, owner.activity);
			}
			BrowserMenu.menuMode = 6;
			owner.activity.guidePage.show();
			owner.activity.guidePage.show(0);
		} else if ((keyCode == KeyEvent.KEYCODE_MENU) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			owner.resetDialogState();
			if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
				owner.hideBottomBar();
			}
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			owner.resetDialogState();
			if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
				owner.hideBottomBar();
			}
		} else {
			handled = false;
		}
	
		return handled;
	}
}
