/*
 * When the guide dialog closes, clears HomeLayout.scrollLocked so swiping between home pages can
 * resume, and stores showGuideNav as false in ConfigPrefs.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

import com.belrerio.android.browser.manager.ConfigPrefs;

final class GuideDismissListener implements DialogInterface.OnDismissListener {
    final HomeView homeView;

    GuideDismissListener(HomeView view) {
        this.homeView = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    	HomeLayout.scrollLocked = false;
		ConfigPrefs.getInstance();
		ConfigPrefs.setBoolean("showGuideNav", false);
    }

}
