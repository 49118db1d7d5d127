package com.belrerio.android.browser.ui.newrecentlyreadbook;

final class ClearAllThread extends Thread
{
  ClearAllThread(ClearAllConfirmListener clearAllConfirmListener)
  {
    this.listener = clearAllConfirmListener;
  }

  public final void run()
  {
    // Runs off the main thread. Message 2 returns control to UpdateHandler so the list is emptied
    // and the UI is updated on the main thread.
    this.listener.activity.readBookStore.deleteAllRecently();
    this.listener.activity.updateHandler.sendEmptyMessage(2);
  }
  final ClearAllConfirmListener listener;
}
