/*
 * Handles a tap on a row's delete area by recording the targeted book and its chapter list, then
 * asking for confirmation.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
	final RecentlyReadAdapter adapter;
	
	DeleteClickListener(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	public final void onClick(View view) {
		// The tag is the group position, boxed as an Integer in getGroupView.
		Integer index = (Integer)view.getTag();
		int num = index.intValue();
		// DeleteOneThread and UpdateHandler read these shared adapter fields rather than the
		// position.
		adapter.currentGroupItem = (BookReadInfo)adapter.groupList.get(num);
		adapter.currentChildren = (ArrayList)adapter.childLists.get(num);
		BrowserUtils.createTitleMessageDialog(R.string.recently_delete_msg_title,R.string.recently_delete_one_msg, 
				new DeleteConfirmListener(this, num)).show();;
	}

	
}
