/*
 * Handles a group closing. It drops the index from the activity's expandedGroups so that
 * loadGroups will not reopen it, and puts the up arrow back into that group's map.
 */
package com.belrerio.android.browser.ui.download;

import android.widget.ExpandableListView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.DownloadTaskManager;

import java.util.Map;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    GroupCollapseListener(DownloadActivity activity) {
        this.activity = activity;
    }

    final DownloadActivity activity;

    @Override
    public final void onGroupCollapse(final int groupPosition) {
        // Set.remove takes an Object, so the int is boxed and removes the matching Integer that
        // GroupExpandListener added.
        activity.expandedGroups.remove(groupPosition);

        if (activity.groupDataList != null && DownloadTaskManager.getTaskList("download list") != null) {
            // Group 0's arrow changes only when the download list has tasks, and group 1's only
            // when the redownload list does.
            if (DownloadTaskManager.getTaskList("download list").size() != 0 && groupPosition == 0) {
                Map groupData = (Map) activity.groupDataList.get(groupPosition);
                groupData.put("download_upImage", R.drawable.history_list_arrow);
            }

            if (DownloadTaskManager.getTaskList("reDownload list") != null && DownloadTaskManager.getTaskList("reDownload list")
                    .size() != 0 && groupPosition == 1) {
                Map groupData2 = (Map) activity.groupDataList.get(groupPosition);
                groupData2.put("download_upImage", R.drawable.history_list_arrow);
            }
        }

    }
}
