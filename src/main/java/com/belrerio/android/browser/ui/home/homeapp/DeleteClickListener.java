/*
 * Handles taps in the delete popup: tapping the delete row removes the long-pressed item through
 * AppCenterManager and closes the popup.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.util.BrowserUtils;

final class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(AppCenterGrid appCenterGrid) {
        grid = appCenterGrid;
    }
    final AppCenterGrid grid;
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.appcenter_item_delete:
            // selectedPosition was stored by ItemLongClickListener; taps on views with other ids
            // are ignored.
            AppCenterManager.getInstance().deleteItem(grid.selectedPosition);
            BrowserUtils.dismissPopup(grid.popupWindow);
            break;
        default:
            break;
        }
    }

}
