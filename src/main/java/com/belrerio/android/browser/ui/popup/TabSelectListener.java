package com.belrerio.android.browser.ui.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Handles taps on the group selector by highlighting the tapped item and making its position the
 * active group.
 */
final class TabSelectListener implements AdapterView.OnItemClickListener {

    final BrowserMenuDialog browserMenuDialog;

    TabSelectListener(BrowserMenuDialog browserMenuDialog) {
        this.browserMenuDialog = browserMenuDialog;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView adapterView, View v, int id, long index) {
        // The id parameter holds the tapped position. Only positions 0 to 2 do anything.
        browserMenuDialog.currentMode = id;
        switch (browserMenuDialog.currentMode) {
        case 0:
            browserMenuDialog.firstItemView = (TextView) v;
            browserMenuDialog.highlightItem(browserMenuDialog.firstItemView);
            // Receives the previous requestCount, so it has to run before requestCount is
            // overwritten. The tapped view is passed as null.
            browserMenuDialog.updateItemStates(null, browserMenuDialog.secondItemView, browserMenuDialog.thirdItemView, AppState.requestCount);
            AppState.requestCount = id;
            // Listeners are notified only after AppState.requestCount holds the new group.
            browserMenuDialog.valueListener.onValueChanged(AppState.requestCount);
            break;
        case 1:
            browserMenuDialog.secondItemView = (TextView) v;
            browserMenuDialog.highlightItem(browserMenuDialog.secondItemView);
            browserMenuDialog.updateItemStates(browserMenuDialog.firstItemView, null, browserMenuDialog.thirdItemView, AppState.requestCount);
            AppState.requestCount = id;
            browserMenuDialog.valueListener.onValueChanged(AppState.requestCount);
            break;
        case 2:
            browserMenuDialog.thirdItemView = (TextView) v;
            browserMenuDialog.highlightItem(browserMenuDialog.thirdItemView);
            browserMenuDialog.updateItemStates(browserMenuDialog.firstItemView, browserMenuDialog.secondItemView, null, AppState.requestCount);
            AppState.requestCount = id;
            browserMenuDialog.valueListener.onValueChanged(AppState.requestCount);
            break;
        default:
            break;
        }
    }
}
