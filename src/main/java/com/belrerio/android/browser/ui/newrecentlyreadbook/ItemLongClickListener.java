/*
 * Shows the open/delete menu on a long press over a list row. It stores the pressed position in
 * the static selectedPosition for ItemActionClickListener. The menu is placed at the last raw
 * touch point recorded by TouchPositionListener.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.util.BrowserUtils;

final class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  ItemLongClickListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    BrowserUtils.performHaptic(view);

    NewRecentlyBookActivity.selectedPosition = position;
    // attachContent returns the popup, which is kept on the activity so later clicks can dismiss
    // it.
    this.activity.popupWindow = this.activity.popupHelper.attachContent(this.activity.longPressMenuView);
    if (!this.activity.popupWindow.isShowing()) {
        this.activity.popupHelper.showAtPoint(NewRecentlyBookActivity.touchX, NewRecentlyBookActivity.touchY);
    }
    // Returning true consumes the long press, so onItemClick does not also fire for it.
    return true;
  }
final NewRecentlyBookActivity activity;
}
