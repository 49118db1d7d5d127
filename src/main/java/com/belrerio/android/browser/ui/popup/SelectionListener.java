package com.belrerio.android.browser.ui.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Switches the menu page when an entry in tabGrid is tapped. Positions above 2 are ignored.
 */
final class SelectionListener implements AdapterView.OnItemClickListener {
	private final HomeGuide outer;
	
	SelectionListener(HomeGuide outer) {
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		outer.currentTab = position;
		switch (outer.currentTab) {
		case 0:
			outer.firstTabText = (TextView) view;// Mark the new selected item.
			outer.setTextWhite(outer.firstTabText);// Highlight the item according to the user's selection.
			// applySelection receives the other two labels and the page that was selected before.
			// This works only because menuPageIndex is overwritten after this call.
			outer.applyTabColor(null,
					outer.secondTabText,
					outer.thirdTabText,
					AppState.menuPageIndex);
			AppState.menuPageIndex = position;
			// The new page index is passed to menuCallback only after AppState.menuPageIndex holds it.
			outer.menuPager.selectPage(AppState.menuPageIndex);
			break;
		case 1:
			outer.secondTabText = (TextView) view;// Mark the new selected item.
			outer.setTextWhite(outer.secondTabText);// Highlight the item according to the user's selection.
			outer.applyTabColor(outer.firstTabText,
					null,
					outer.thirdTabText,
					AppState.menuPageIndex);
			AppState.menuPageIndex = position;
			outer.menuPager.selectPage(AppState.menuPageIndex);
			break;
		case 2:
			outer.thirdTabText = (TextView) view;// Mark the new selected item.
			outer.setTextWhite(outer.thirdTabText);// Highlight the item according to the user's
													// selection.
			outer.applyTabColor(outer.firstTabText,
					outer.secondTabText,
					null,
					AppState.menuPageIndex);
			AppState.menuPageIndex = position;
			outer.menuPager.selectPage(AppState.menuPageIndex);
			break;
		default:
			break;
		}
	}
	
}
