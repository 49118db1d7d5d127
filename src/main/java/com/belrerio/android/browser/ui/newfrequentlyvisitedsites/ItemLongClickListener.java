/*
 * Handles a long press on a row by saving the site in activity.selectedSite and showing the action
 * popup at the point TouchListener recorded on the touch-down.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.util.BrowserUtils;

final class ItemLongClickListener implements
         android.widget.AdapterView.OnItemLongClickListener {
    final FrequentlyActivity activity;

    ItemLongClickListener(FrequentlyActivity activity)
    {
        this.activity = activity;
    }

	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
		activity.selectedSite = ((FavoriteItem2) FrequentlyActivity.frequentlySites.get(i));
        activity.popupWindow = activity.popupHelper.attachContent(FrequentlyActivity.popupView);
        BrowserUtils.performHaptic(view);
        // The popup is shown only if it is not already showing. Returning true consumes the long
        // press, so no item click follows.
        if(!activity.popupWindow.isShowing())
            activity.popupHelper.showAtPointWide(FrequentlyActivity.touchX, FrequentlyActivity.touchY);
        return true;
    }
}
