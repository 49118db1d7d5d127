/*
 * Menu button handler that closes any open menu dialog, hides the bottom area and opens the
 * activity's shared BrowserMenu in mode 2, creating the menu on first use. It follows the
 * search-key path in KeyEventListener with a different mode.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class MenuButtonClickListener implements View.OnClickListener {
    
    private final BrowserTabController owner;

    MenuButtonClickListener(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        if (null != owner.menuDialog) {
            owner.menuDialog.dismiss();
        }

        owner.setBottomVisibility(View.GONE);

        // The menu is shown only when the activity is a BrowserActivity.
        if (null != owner.activity && owner.activity instanceof BrowserActivity) {
            if (owner.activity.guidePage == null) {
                owner.activity.guidePage = new BrowserMenu(owner.contentHolder, owner.activity);
            }
            BrowserMenu.menuMode = 2;
            owner.activity.guidePage.show();
            owner.activity.guidePage.show(0);
        }
    }
}
