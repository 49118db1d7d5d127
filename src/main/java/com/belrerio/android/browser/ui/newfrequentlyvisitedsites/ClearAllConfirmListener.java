/*
 * Empties the shared frequently-visited list when the clear-all confirmation is accepted.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class ClearAllConfirmListener implements android.content.DialogInterface.OnClickListener { ClearAllConfirmListener(FrequentlyActivity frequentlyactivity)
    {
        activity = frequentlyactivity;
    }

    final FrequentlyActivity activity;

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        default:
            break;

        // On the positive button (-1), the shared list and the home manager's cache are cleared.
        // The adapter notification then lets the observer show the empty tip, and the clear button
        // is hidden.
        case -1: 
            FrequentlyActivity.frequentlySites.clear();
            if(activity.homeManager != null)
                activity.homeManager.clearFrequentlySiteCacheList();
            FrequentlyActivity.adapter.notifyDataSetChanged();
            Toast.makeText(activity, R.string.clear_all_sucess, 1).show();
            FrequentlyActivity.updateClearButton();
            break;

        }
    }
}
