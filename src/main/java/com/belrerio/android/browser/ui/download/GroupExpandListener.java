/*
 * Handles a group opening. It records the index in the activity's expandedGroups for loadGroups to
 * restore, scrolls the list to the group, and swaps that group's arrow for the down image.
 */
package com.belrerio.android.browser.ui.download;

import android.widget.ExpandableListView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.DownloadTaskManager;

import java.util.Map;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    GroupExpandListener(final DownloadActivity owner) {
        activity = owner;
    }

    final DownloadActivity activity;

    @Override
    public final void onGroupExpand(final int groupPosition) {
        // The int is boxed to Integer, the same form GroupCollapseListener removes.
        activity.expandedGroups.add(groupPosition);

        // setSelectedGroup moves the list so the opened group comes into view.
        activity.listView.setSelectedGroup(groupPosition);

        // As on collapse, each group's arrow changes only when its own task list is non-empty.
        if (activity.groupDataList != null && DownloadTaskManager.getTaskList("download list") != null) {
            if (DownloadTaskManager.getTaskList("download list").size() != 0 && groupPosition == 0) {
                Map groupData = (Map) activity.groupDataList.get(groupPosition);
                groupData.put("download_upImage", R.drawable.history_list_arrow_down);
            }

            if (DownloadTaskManager.getTaskList("reDownload list") != null && DownloadTaskManager.getTaskList("reDownload list")
                    .size() > 0 && groupPosition == 1) {
                Map groupData2 = (Map) activity.groupDataList.get(groupPosition);
                groupData2.put("download_upImage", R.drawable.history_list_arrow_down);
            }
        }
    }
}
