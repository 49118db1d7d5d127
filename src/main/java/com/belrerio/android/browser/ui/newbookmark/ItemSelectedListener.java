/*
 * Stores the selected position of the adapter view it listens to in the shared
 * AppState.activeTabIndex. When nothing is selected, the previous index stays in place.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BookmarkerActivity activity;

    ItemSelectedListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i,
            long l) {
        AppState.activeTabIndex = i;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
