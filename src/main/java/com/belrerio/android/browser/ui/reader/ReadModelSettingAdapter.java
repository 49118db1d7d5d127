/*
 * List adapter that inflates a fresh row view for each setting item on every getView call and
 * ignores any view offered for reuse. Items of type "readmodelnightmodel" get a checkbox row set
 * from settingBoolValue; every other item gets a row showing its title and value.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.SettingItem;

import java.util.ArrayList;

public final class ReadModelSettingAdapter extends BaseAdapter {
    /**
     * The list passed in is kept by reference, so changes the activity makes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList items;

    private LayoutInflater inflater;

    private SettingItem currentItem;

    private TextView titleView, contentView;

    private CheckBox nightBox;

    public ReadModelSettingAdapter(Context context, ArrayList componentList) {
        items = componentList;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position, so items cannot be fetched through the adapter.
     */
    public final Object getItem(int index) {
        return null;
    }

    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int index, View self, ViewGroup parent) {
        View view = null;
        // currentItem, nightBox, titleView and contentView are overwritten on each call and refer
        // only to the last row built.
        currentItem = (SettingItem) items.get(index);        
        if ("readmodelnightmodel".equals(currentItem.settingType)) {            
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.read_setting_check_list_item,
            null);
            view = rl;
            nightBox = (CheckBox) rl.findViewById(R.id.nightbox); // show the night mode on
            // or off
            nightBox.setChecked(currentItem.settingBoolValue);
        }else{
            TableLayout tl =(TableLayout) inflater.inflate(R.layout.read_setting_item,
            null);
            view = tl;
            titleView = (TextView) tl.findViewById(R.id.title);
            contentView = (TextView) tl.findViewById(R.id.content);
            titleView.setText(currentItem.settingTitile);
            contentView.setText(currentItem.settingValue);
        }
        
        return view;
    }
}
