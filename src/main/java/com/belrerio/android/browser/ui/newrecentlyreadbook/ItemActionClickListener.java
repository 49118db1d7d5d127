/*
 * Handles the two rows of the long-press menu, both acting on the static
 * NewRecentlyBookActivity.selectedPosition set by ItemLongClickListener. Open closes the popup and
 * shows that book's chapters. Delete closes the popup, stores the chosen entry in currentRecord
 * and shows a confirmation dialog, and DeleteOneConfirmListener does the deletion.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.util.BrowserUtils;

final class ItemActionClickListener
  implements View.OnClickListener
{
  ItemActionClickListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    switch (v.getId()) {
    case R.id.later_read_open_layout:
      BrowserUtils.dismissPopup(this.activity.popupWindow);
      // setTopBarColor starts NewRecentlyBookItemActivity with the book name found at this
      // position.
      this.activity.setTopBarColor(NewRecentlyBookActivity.selectedPosition);
      break;
    case R.id.later_read_delete_layout:
      DeleteOneConfirmListener deleteOneConfirmListener;
      BrowserUtils.dismissPopup(this.activity.popupWindow);
      // The record is captured now because the confirm handler reads currentRecord rather than the
      // position.
      this.activity.currentRecord = ((BookReadInfo)this.activity.recentChapters.get(NewRecentlyBookActivity.selectedPosition));
      deleteOneConfirmListener = new DeleteOneConfirmListener(this); //只删除一条，阅读记录
      BrowserUtils.createTitleMessageDialog(
              R.string.recently_delete_msg_title, 
              R.string.recently_delete_one_msg, deleteOneConfirmListener)
              .show();
      break;
    default:
      break;
    }
  }
final NewRecentlyBookActivity activity;
}
