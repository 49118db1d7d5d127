/*
 * Shows browsing history as an expandable list of four groups. The manager's groups are
 * initialised in onCreate and again in onResume. loadHistoryGroups builds one entry per group,
 * pairing a title from getGroups with that range's items from queryHistoryByRange, and sets a new
 * HistoryAdapter. onResume also shows either the list or the empty tip, depending on whether any
 * group has items. Taps on entries go to HistoryChildClickListener.
 */
package com.belrerio.android.browser.ui.myzone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.newhistory.HistoryAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录视图类
 */
public class MZHistoryActivity extends BrowserBaseActivity {

    public HistoryBookmarkManager historyManager = null;
    public HistoryAdapter adapter;
    private ExpandableListView listView;
    private ArrayList groups;
    private RelativeLayout emptyTipLayout = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before onResume, which loads the groups again after re-initialising the manager.
        loadHistoryGroups();
    }

    ExpandableListView.OnChildClickListener childClickListener = new HistoryChildClickListener(this);
    View.OnTouchListener touchListener = new HistoryTouchListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quicklink_tab_history);
        AppState.currentActivity = this;
        historyManager = new HistoryBookmarkManager();
        historyManager.initGroups();
        listView = (ExpandableListView) findViewById(R.id.history_list);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.empty_content_tip_layout);

        // Passing null removes the default expand and collapse indicator from group rows.
        listView.setGroupIndicator(null);

        listView.setOnChildClickListener(childClickListener);
    }

    private void loadHistoryGroups() {
        groups = new ArrayList();
        ArrayList titles = historyManager.getGroups();
        // A LinkedHashMap keeps insertion order, so groups appear in range order 0 to 3. If two
        // titles were equal, the later range's list would replace the earlier one and fewer than
        // four groups would remain.
        LinkedHashMap<String, List<HistoryItem>> item = new LinkedHashMap<String, List<HistoryItem>>();
        // Exactly four ranges, 0 to 3, are queried, so getGroups has to return at least four
        // titles in matching order.
        for (int i = 0; i < 4; i++) {
            ArrayList list = historyManager.queryHistoryByRange(i);
            item.put((String) titles.get(i), list);
        }
        // The adapter gets Map.Entry objects (title to item list), the same shape onResume reads
        // in its empty check.
        groups.addAll(item.entrySet());
        adapter = new HistoryAdapter(groups, true);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Both the D-pad centre key and the back key close the activity and report the key as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        historyManager.initGroups();
        loadHistoryGroups();
        adapter.notifyDataSetChanged();
        boolean isEmpty = true;// *判空,如果每组的list均为空，则提示*
        ArrayList list = groups;
        List temp;
        // Stops at the first group that has any item. For example, group sizes 0, 0, 3, 0 end the
        // loop at i = 2, and the list is shown.
        for (int i = 0; i < list.size(); i++) {
            Map.Entry e = (Map.Entry) list.get(i);
            temp = (ArrayList) e.getValue();
            if (temp.size() > 0) {
                isEmpty = false;
                break;
            }
        }
        if (isEmpty==false) {
            listView.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

}
