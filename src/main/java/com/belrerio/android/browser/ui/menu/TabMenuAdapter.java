/*
 * Supplies a fixed row of tab title cells by building one centred TextView per title up front and
 * handing those same views to the list. Cells are never inflated or rebound. getView returns the
 * stored view for a position unless a recycled view is passed in, in which case it returns that
 * view as is.
 */
package com.belrerio.android.browser.ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

public final class TabMenuAdapter extends BaseAdapter {
	// Raw views
	private TextView[] tabViews;
	private int selected = -1;

	/***************************************
	 * Constructors
	 ***************************************/
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param tabItems
	 *            The list of tab titles.
	 */
	public TabMenuAdapter(Context context, String[] tabItems) {

		// A zero-length array gives an adapter with no cells.
		tabViews = new TextView[tabItems.length];
		for (int i = 0, j = tabItems.length; i < j; i++) {
			tabViews[i] = new TextView(context);

			// Assign the properties of the menu item.
			tabViews[i].setText(tabItems[i]);
			tabViews[i].setTextSize(17f);

			// The height is 36dp converted to pixels with AppState.currentActivity rather than the
			// context argument, so that activity must be set.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BrowserUtils.dpIntToPx(36,
					AppState.currentActivity));
			tabViews[i].setLayoutParams(params);
			tabViews[i].setGravity(Gravity.CENTER);
			
			// Tab 0 is white, tabs 1 and 2 use menu_tab_title, and any later tabs keep the
			// TextView's default colour.
			if (i == 0) {
				MenuHelper.setTextColorRes(context, tabViews[0], R.color.white);
			} else if (i == 1) {
				MenuHelper.setTextColorRes(context, tabViews[1], R.color.menu_tab_title);
			} else if (i == 2) {
				MenuHelper.setTextColorRes(context, tabViews[2], R.color.menu_tab_title);
			}
		}
	}


	@Override
	public final int getCount() {
		return tabViews.length;
	}

	@Override
	public final Object getItem(final int position) {
		return tabViews[position];
	}

	@Override
	public final long getItemId(final int position) {
		// This class never assigns an id, so this returns whatever id the view has been given.
		return tabViews[position].getId();
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		if (view == null)
			return tabViews[position];
		else
			return view;

	}

}
