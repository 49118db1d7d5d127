/*
 * Dispatches clicks from the bottom bar (clear, return) and from the long-press popup (add
 * bookmark, delete) on the frequently-visited screen. It acts on state held by FrequentlyActivity,
 * such as selectedSite.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class ButtonClickListener implements View.OnClickListener {
    final FrequentlyActivity activity;

    ButtonClickListener(FrequentlyActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.home_sub_bottom_clear_relativeLayout:
        	// Clearing asks for confirmation first; clearListener is set on both buttons but only
        	// acts on the positive one.
        	activity.clearDialog = new AlertDialog.Builder(activity)  
                      .setTitle(R.string.frequently_clear_title)  
                      .setIcon(null)
                      .setMessage(R.string.frequently_clear_message)  
                      .setPositiveButton(R.string.ok, activity.clearListener)
                      .setNegativeButton(R.string.cancel, activity.clearListener)
                      .create();  
        	
        	// The configured dialog replaces the field, so onDestroy dismisses the instance that
        	// is actually shown.
        	activity.clearDialog= DialogUtils.configureAlertDialog(activity.clearDialog);
            activity.clearDialog.show();
        	
            break;

	        case R.id.home_sub_bottom_return_relativeLayout:
	        	activity.finish();
	            break;
	
	        case R.id.bookmark_add_dir:
	            activity.addBookmark(activity.selectedSite);
	            break;
	
	        // The popup's delete removes selectedSite at once, without the confirmation dialog,
	        // and hides the clear button if the list is now empty.
	        case R.id.bookmark_delete:
	        	FrequentlyActivity.frequentlySites.remove(activity.selectedSite);
	        	FrequentlyActivity.adapter.notifyDataSetChanged();
	            Toast.makeText(activity, R.string.deleteSucess, 1).show();
	            FrequentlyActivity.updateClearButton();
	            break;
        }
        // This runs for every id, so the popup closes after any of these clicks.
        BrowserUtils.dismissPopup(activity.popupWindow);
    }
}
