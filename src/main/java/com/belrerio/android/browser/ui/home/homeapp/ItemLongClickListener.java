/*
 * Opens the delete popup on a long press of an item that AppCenterManager reports as clickable,
 * and stores its position in the grid for DeleteClickListener.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    ItemLongClickListener(AppCenterGrid appCenterGrid) {
        grid = appCenterGrid;
    }

    final AppCenterGrid grid;

    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        String aId = AppCenterManager.getInstance().getId(position);
        if (aId.equals("-1")) return false;
        boolean isTop = AppCenterManager.getInstance().isClickable(position);
        if(isTop){
            // Each accepted press builds a new PopupHelper anchored on the grid view found by id,
            // and attaches the popup view that initPopup inflated once.
            grid.selectedPosition = position;
            grid.popupHelper = new PopupHelper(
                    grid.activity.findViewById(R.id.my_app));
            grid.popupWindow = grid.popupHelper.attachContent(grid.popupView);
            BrowserUtils.performHaptic(view);
            grid.popupHelper.showLowPopup();
            // Returning true marks the long press as consumed, so the grid does not also fire the
            // item click when the finger lifts.
            return true;
        }
        // Not clickable: no popup, so the long press is not reported to the grid as consumed.
        return false;
    }

}
