/*
 * Reacts to a tap on a history entry. It reads the HistoryItem from the activity's adapter, copies
 * its title and URL into MyZoneTabActivity's static fields, and refreshes that activity's name and
 * URL inputs.
 */
package com.belrerio.android.browser.ui.myzone;

import android.view.View;
import android.widget.ExpandableListView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.HistoryItem;

/**
 *         历史条目点击事件监听类
 */
final class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final MZHistoryActivity activity;

    HistoryChildClickListener(MZHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 得到该item子项的实例对象
        HistoryItem item = (HistoryItem) activity.adapter.getChild(groupPosition, childPosition);

        // 获取点击子项的标题和URL,并填入输入框
        MyZoneTabActivity.currentTitle = item.title;
        MyZoneTabActivity.currentUrl = item.url;
        // Reaches the tab host through AppState.secondaryActivity, which
        // MyZoneTabActivity.onCreate sets.
        MyZoneTabActivity mza = (MyZoneTabActivity) AppState.secondaryActivity;
        mza.refreshInputs();

        // Returning false reports the click as not consumed.
        return false;
    }
}
