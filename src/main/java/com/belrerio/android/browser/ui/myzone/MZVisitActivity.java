/*
 * Shows the frequently visited list from HomeManager's shared instance. onCreate and onResume each
 * fetch getCacheListToShow, bind it through a new FrequentAdapter, and call showListOrEmptyTip.
 * That method shows the list when it has entries and the empty tip otherwise. Taps go to
 * VisitItemClickListener.
 */
package com.belrerio.android.browser.ui.myzone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

import java.util.List;

/**
 * 常用导航视图类
 */
public class MZVisitActivity extends BrowserBaseActivity {

    private ListView listView = null;
    private HomeManager frequentManager;
    List cacheList = null;
    private RelativeLayout emptyTipLayout = null;

    private FrequentAdapter adapter = null;
    private AdapterView.OnItemClickListener itemClickListener = new VisitItemClickListener(this);

    /**
     * 根据是否有记录来显示不同的layout
     */
    private void showListOrEmptyTip() {
        // cacheList has to be non-null here; both callers set it from getCacheListToShow just
        // before.
        int dataSize = cacheList.size();
        if (dataSize > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.quicklink_tab_frequently);
        AppState.currentActivity = this;
        // 获取专用数据实例
        frequentManager = HomeManager.getHomeManagerObject();
        cacheList = frequentManager.getCacheListToShow();
        listView = (ListView) findViewById(R.id.frequently_brwlist_view);

        emptyTipLayout = (RelativeLayout) findViewById(R.id.empty_content_tip_layout);

        listView.setOnItemClickListener(itemClickListener);

        adapter = new FrequentAdapter(this, cacheList);
        listView.setAdapter(adapter);

        showListOrEmptyTip();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The D-pad centre key and the back key both close the activity and are reported as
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
        super.onResume();

        // Fetches the list again on every resume and replaces the adapter, so the visible list
        // matches the manager's current cache.
        cacheList = frequentManager.getCacheListToShow();
        adapter = new FrequentAdapter(this, cacheList);
        listView.setAdapter(adapter);
        showListOrEmptyTip();
    }

}
