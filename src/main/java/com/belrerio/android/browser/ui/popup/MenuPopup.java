/*
 * Builds a list-style menu of four entries, each an icon and a label, and shows it through the
 * helper's menu placement. The constructor pairs menuIconIds and menuTextIds by index into maps
 * keyed itemImage and itemText. A SimpleAdapter then binds those keys to the icon and text views
 * of each row. Item clicks go to the caller's listener.
 */
package com.belrerio.android.browser.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MenuPopup extends MultiWindowView {

    private LinearLayout rootLayout;
    private Context context;
    private ListView listView;
    /**
     * Parallel to menuIconIds: entry i of each array forms row i, so both arrays must keep the
     * same length and order.
     */
    private int[] menuTextIds = {R.string.menu_reload, R.string.menu_browser_cloud_fast_net, R.string.later_read,
            R.string.multi_window_close_window};
    private int[] menuIconIds = {R.drawable.top_pop_menu_refresh, R.drawable.top_pop_menu_internet_model,
            R.drawable.top_pop_menu_backlater, R.drawable.top_pop_menu_close_window};

    private SimpleAdapter adapter = null;
    private ArrayList items = null;

    @SuppressWarnings("unchecked")
    public MenuPopup(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.web_menu, null);
        listView = (ListView) rootLayout.findViewById(R.id.web_menu_list);

        items = new ArrayList();
        // The loop is bounded by the icon array, so a shorter text array would throw here. Labels
        // are resolved once, so later resource changes are not reflected in the rows.
        for (int i = 0, N = menuIconIds.length; i < N; i++) {
            int iconId = menuIconIds[i];
            int titleId = menuTextIds[i];
            @SuppressWarnings("rawtypes")
            HashMap item = new HashMap();
            item.put("itemImage", iconId);
            item.put("itemText", this.context.getString(titleId));
            items.add(item);
        }

        adapter = new SimpleAdapter(context, items, R.layout.web_menu_item, new String[] {"itemImage", "itemText"},
                new int[] {R.id.web_menu_icon, R.id.web_menu_item_text});
        listView.setAdapter(adapter);
        v = rootLayout;
        listView.setOnItemClickListener(listener);
    }

    @Override
    public final void showPopup(PopupHelper helper) {
        helper.showMenu(4);
    }

    @Override
    public final PopupWindow showPopup(View parent) {
        // Repeat shows reuse the first popup and only refresh the rows from items; the parent
        // passed on later calls is not used.
        if (helper == null) {
            createPopup(parent);
        } else {
            adapter.notifyDataSetChanged();
        }
        helper.showMenu(4);
        return popWindow;
    }
}
