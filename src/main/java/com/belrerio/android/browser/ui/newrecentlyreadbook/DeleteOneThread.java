package com.belrerio.android.browser.ui.newrecentlyreadbook;

import com.belrerio.android.browser.module.BookReadInfo;

final class DeleteOneThread extends Thread
{
  DeleteOneThread(NewRecentlyBookActivity activity, BookReadInfo record)
  {
    this.activity = activity;
    this.record = record;
  }

  public final void run()
  {
    // Runs the stored deletion off the main thread. Message 1 carries the record, which
    // UpdateHandler removes from the list by equals() on the main thread.
    this.activity.readBookStore.deleteOneRecently(this.record);

    this.activity.updateHandler.obtainMessage(1, this.record).sendToTarget();
  }
  final NewRecentlyBookActivity activity;
  private final BookReadInfo record;
}
