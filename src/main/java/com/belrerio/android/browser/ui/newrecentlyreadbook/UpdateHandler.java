/*
 * Runs on the main thread to finish deletions reported by the background threads. Message 1 comes
 * from DeleteOneThread with the record in obj, and message 2 comes from ClearAllThread. The
 * handler trims recentChapters, then either refreshes the list and hides the progress dialog, or,
 * when nothing remains, calls openRecentAndLater and finishes the activity.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler
{
  UpdateHandler(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 1: //删除一条信息
        // remove(Object) matches by equals() and removes only the first equal record.
        this.activity.recentChapters.remove(msg.obj);
        // When the last entry goes, the screen is left instead of showing an empty list.
        if (this.activity.recentChapters.size() == 0) {
          this.activity.openRecentAndLater();
	      this.activity.finish();
        }else{
        	this.activity.adapter.notifyDataSetChanged();
            this.activity.dismissProgressDialog();
        }
        break;
      case 2: //清空
        this.activity.recentChapters.clear();
        if (this.activity.recentChapters.size() == 0) {
          // The dialog is dismissed and the field cleared before the activity finishes.
          if (this.activity.progressDialog5 != null){
            this.activity.progressDialog5.dismiss();
            this.activity.progressDialog5 = null;
          }
          this.activity.openRecentAndLater();
          this.activity.finish();
        }else{
        	this.activity.adapter.notifyDataSetChanged();
            this.activity.dismissProgressDialog();
        }
        break;
      default:
        break;
    }
  }
final NewRecentlyBookActivity activity;
}
