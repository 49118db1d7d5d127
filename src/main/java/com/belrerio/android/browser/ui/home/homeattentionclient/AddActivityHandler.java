/*
 * Handles the three message codes that worker code posts to this activity's handler. Code 273
 * comes from MenuImageDownloader and refreshes the column grid. Codes 274 (LoadColumnThread) and
 * 275 (NoNetworkThread) close the progress dialog, then either open HomeAttentionListActivity with
 * activity.savedState or show a toast. Both paths that open the list also finish the add screen.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class AddActivityHandler extends Handler
{

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 273: 
			// The list is rebuilt from buildItemList for the current menu type and paired with the
			// shared static currentItems, so the logos just written to the database appear after
			// the notify.
			activity.columnAdapter.items = activity.buildItemList(activity.currentType);
			activity.columnAdapter.extraItems = HomeAttentionAddActivity.currentItems;
			activity.columnAdapter.notifyDataSetChanged();
			break;

		case 274: 
			activity.progressDialog.dismiss();
			// The user stays on this screen only when the reply held no articles and no cached
			// TB_AttentionList row exists for currentUrl. Either source alone is enough to open
			// the list.
			if (HomeAttentionClient.articleList.size() == 0 && activity.dbHelper.queryFull("TB_AttentionList", new String[] {
				"flagID"
			}, "columnWebId = ?", new String[] {
				activity.currentUrl
			}, "id desc", null, ArticleItem.class).isEmpty())
			{
				if (!HomeAttentionClient.requestSucceeded)
				{
					Toast.makeText(activity, activity.getString(R.string.attention_nonet), 0).show();
				} else
				{
					Toast.makeText(activity, activity.getString(R.string.attention_nodata), 0).show();
				}
			} else
			{
				// As on the grid (273), a reply shorter than maxItems leaves nothing to preload.
				AttentionHelper.autoLoad = HomeAttentionClient.articleList.size() >= AttentionHelper.maxItems;
				activity.openActivity(HomeAttentionListActivity.class, activity.savedState);
				activity.finish();
			}
			break;

		case 275: 
			activity.progressDialog.dismiss();
			// On the offline path nothing was fetched, so only rows already cached in
			// TB_AttentionList for currentUrl decide whether the list can open.
			if (activity.dbHelper.queryFull("TB_AttentionList", new String[] {
				"flagID"
			}, "columnWebId = ?", new String[] {
				activity.currentUrl
			}, "id asc", null, ArticleItem.class).isEmpty())
			{
				Toast.makeText(activity, activity.getString(R.string.attention_nonet), 0).show();
			} else
			{
				activity.openActivity(HomeAttentionListActivity.class, activity.savedState);
				activity.finish();
			}
			break;
		}
	}

	/**
	 * This is the owning screen; every view and every piece of shared state the handler touches is
	 * reached through it.
	 */
	final HomeAttentionAddActivity activity;

	AddActivityHandler(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}
}
