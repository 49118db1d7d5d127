/*
 * Routes clicks from the add screen's two lists. A click in menu_view records the new type, slides
 * the selection marker from the old row's top to the clicked row, and refreshes the columns. A
 * click in menulist_view does one of three things: it opens the custom-subscription screen, opens
 * a type 6 column in the browser, or fills savedState and currentUrl and starts LoadColumnThread
 * (or NoNetworkThread when offline). AddActivityHandler then acts on the reply.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class MenuItemClickListener
		implements AdapterView.OnItemClickListener
{

	MenuItemClickListener(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		switch (adapterview.getId())
		{
		case R.id.menu_view: 
			// currentType is set even when the clicked row is already selected; the animation and
			// refresh run only when the selection changes.
			activity.currentType = position;
			if (HomeAttentionAddActivity.selectedIndex != position)
			{
				// The slide starts at menuScale, the previous row's top. menuScale is then set to
				// the clicked row's top, so the next slide starts from here.
				activity.startSlideAnimation(HomeAttentionAddActivity.menuScale, view.getTop());
				activity.menuAdapter.setSelectedIndex(position);
				activity.animationImage.setVisibility(0);
				activity.animationImage.startAnimation(activity.slideAnimation);
				HomeAttentionAddActivity.menuScale = view.getTop();
				// Only positions 0 and 2 + columnCount skip the attention guide.
				if (position != 0 && position != 2 + activity.columnCount)
				{
					activity.showAttentionGuide();
				}
				HomeAttentionAddActivity.selectedIndex = position;
				BrowserUtils.noOp();
				activity.refreshColumns(position);
			}
			break;

		case R.id.menulist_view: 
			// In the menu at position 2 + columnCount, column position 0 opens
			// HomeAttentionAddCustomerActivity instead of indexing currentItems.
			if (activity.currentType == 2 + activity.columnCount && position == 0)
			{
				activity.openActivity(HomeAttentionAddCustomerActivity.class, null);
			} else
			if (HomeAttentionAddActivity.currentItems.size() != 0)
			{
				ColumnItem columnitem = (ColumnItem)HomeAttentionAddActivity.currentItems.get(position);
				if (columnitem != null)
				{
					String columnWebId = columnitem.columnWebId;
					String columnType = columnitem.columnType;
					String columnTitle = columnitem.columnTitle;
					String hasFocused = columnitem.hasFocused;
					String bundleColumnType = columnitem.columnType;
					String columnImageTime = columnitem.columnImageTime;
					String timeStamp = columnitem.timeStamp;
					AttentionHelper.recordPageView(columnWebId, "");
					// Type "6" columns open in the browser at columnImageTime, falling back to
					// about:blank when it is null, and skip the loading flow entirely.
					if (columnType.equals("6"))
					{
						if (columnImageTime == null)
						{
							columnImageTime = "about:blank";
						}
						HomeAttentionAddActivity.openInBrowser(activity, columnImageTime);
					} else
					{
						// savedState and currentUrl must be filled before either thread starts,
						// because the handler reads them to query the cache and to open the list.
						activity.savedState = new Bundle();
						activity.savedState.putString("columnWebId", columnWebId);
						activity.savedState.putString("columnTitle", columnTitle);
						activity.savedState.putString("hasFocused", hasFocused);
						activity.savedState.putString("columnType", bundleColumnType);
						activity.currentUrl = new String(columnWebId);
						// While a dialog is still showing, a load is already under way, so
						// repeated taps start no second request.
						if (activity.progressDialog == null || !activity.progressDialog.isShowing())
						{
							activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.attention_column_loading), true, true);
							if (!AttentionHelper.isNetworkConnected(activity.getApplicationContext()))
							{
								(new NoNetworkThread(this)).start();
							} else
							{
								// A missing, empty or "null" timestamp becomes "0" so that
								// Long.valueOf below has a number to parse.
								if (timeStamp == null || timeStamp.equals("") || timeStamp.equals("null"))
								{
									timeStamp = String.valueOf(0);
								}
								if (columnType != null && columnWebId != null && timeStamp != null)
								{
									// The client is built here on the clicking thread, and only
									// its startRequest runs on LoadColumnThread.
									HomeAttentionClient homeattentionclient = new HomeAttentionClient(activity.getApplicationContext(), columnWebId, bundleColumnType, 0, AttentionHelper.maxItems, Long.valueOf(timeStamp).longValue(), null);
									(new LoadColumnThread(this, homeattentionclient)).start();
								}
							}
						}
					}
				}
			}
			break;
		}
	}

	final HomeAttentionAddActivity activity;
}
