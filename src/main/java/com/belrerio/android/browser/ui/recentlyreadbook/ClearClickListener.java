/*
 * Handles the bottom bar of the recently-read screen: clear opens a confirmation whose positive
 * button ClearConfirmListener handles, and return closes the screen.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class ClearClickListener implements View.OnClickListener {
	final RecentlyReadBookActivity activity;
	ClearClickListener(RecentlyReadBookActivity recentlyreadbookactivity){
		activity = recentlyreadbookactivity;
	}
	public void onClick(View v) {
			switch(v.getId()){
				case R.id.home_sub_bottom_clear_relativeLayout:
					// The dialog is kept in dialog4 so that onDestroy can dismiss it if the
					// activity goes away while it is open.
					activity.dialog4 = BrowserUtils.createTitleMessageDialog(R.string.recently_clear_msg_title,R.string.recently_clear_msg, activity.dialogClickListener2);
					activity.dialog4.show();
					break;
				case R.id.home_sub_bottom_return_relativeLayout:
					activity.finish();
					break;
			}
		}
	

}
