package com.belrerio.android.browser.ui.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Switches the menu page when an entry in firstList is tapped. Positions above 2 are ignored.
 */
final class SelectionListener implements AdapterView.OnItemClickListener {
	private final HomeGuide outer;
	
	SelectionListener(HomeGuide outer) {
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		outer.selectedIndex = position;
		switch (outer.selectedIndex) {
		case 0:
			outer.firstText = (TextView) view;// Mark the new selected item.
			outer.highlightItem(outer.firstText);// Highlight the item according to the user's selection.
			// applySelection receives the other two labels and the page that was selected before.
			// This works only because cacheSize is overwritten after this call.
			outer.applySelection(null,
					outer.secondText,
					outer.thirdText,
					AppState.cacheSize);
			AppState.cacheSize = position;
			// The new page index is passed to menuCallback only after AppState.cacheSize holds it.
			outer.menuCallback.onValueChanged(AppState.cacheSize);
			break;
		case 1:
			outer.secondText = (TextView) view;// Mark the new selected item.
			outer.highlightItem(outer.secondText);// Highlight the item according to the user's selection.
			outer.applySelection(outer.firstText,
					null,
					outer.thirdText,
					AppState.cacheSize);
			AppState.cacheSize = position;
			outer.menuCallback.onValueChanged(AppState.cacheSize);
			break;
		case 2:
			outer.thirdText = (TextView) view;// Mark the new selected item.
			outer.highlightItem(outer.thirdText);// Highlight the item according to the user's
													// selection.
			outer.applySelection(outer.firstText,
					outer.secondText,
					null,
					AppState.cacheSize);
			AppState.cacheSize = position;
			outer.menuCallback.onValueChanged(AppState.cacheSize);
			break;
		default:
			break;
		}
	}
	
}
