/*
 * Confirms deletion of a single recent entry. On the positive button it checks that the shared
 * selectedPosition still fits the list, shows the progress dialog and runs DeleteOneThread on the
 * activity's currentRecord. Completion then returns through UpdateHandler as message 1.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.content.DialogInterface;

final class DeleteOneConfirmListener
  implements DialogInterface.OnClickListener
{
  DeleteOneConfirmListener(ItemActionClickListener itemActionClickListener)
  {
    this.actionListener = itemActionClickListener;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE, so a negative or neutral button ends here.
    if (which != -1)
    {
    	return;
    }
      int size = this.actionListener.activity.recentChapters.size();
      // This rejects a stale position, for example selectedPosition 3 when the list now holds 3
      // entries (indexes 0 to 2).
      if ((NewRecentlyBookActivity.selectedPosition >= size) || (size <= 0))
      {
    	return;
      }
      NewRecentlyBookActivity activity = this.actionListener.activity;
      activity.showProgressDialog();
      // currentRecord was set from selectedPosition by ItemActionClickListener when it opened this
      // dialog.
      new DeleteOneThread(activity, this.actionListener.activity.currentRecord).start();
  }
final ItemActionClickListener actionListener;
}
