/*
 * When a dialog is dismissed, posts message 551 to the activity's imageHandler.
 * AttentionListHandler's 551 case then shows the slide guide unless the subscribe guide dialog is
 * still showing.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	
	final HomeAttentionListActivity activity;
	DismissListener(HomeAttentionListActivity homeattentionlistactivity) {
		activity = homeattentionlistactivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
            activity.imageHandler.sendMessage(activity.imageHandler.obtainMessage(551));
	}
}
