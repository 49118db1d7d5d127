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
    // Runs the stored deletion off the main thread. The record is then removed from the list by
    // equals(), and message 1 is posted.
    this.activity.readBookStore.deleteOneRecently(this.record);

      this.activity.recentChapters.remove(this.record);
    this.activity.updateHandler.sendEmptyMessage(1);
  }
  final NewRecentlyBookActivity activity;
  private final BookReadInfo record;
}
