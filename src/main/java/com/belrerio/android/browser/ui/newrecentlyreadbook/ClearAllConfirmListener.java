/*
 * Handles the clear-all confirmation dialog. On the positive button with a non-empty list, it
 * shows the progress dialog and starts ClearAllThread, whose result comes back through
 * UpdateHandler as message 2.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.content.DialogInterface;

final class ClearAllConfirmListener
  implements DialogInterface.OnClickListener
{
  ClearAllConfirmListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // -1 is DialogInterface.BUTTON_POSITIVE, and with an empty list nothing is started or shown.
    if ((which == -1) && (this.activity.recentChapters.size() > 0)) {
      this.activity.showProgressDialog();

      new ClearAllThread(this).start();
    }
  }
final NewRecentlyBookActivity activity;
}
