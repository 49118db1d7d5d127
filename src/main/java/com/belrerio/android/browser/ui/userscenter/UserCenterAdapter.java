/*
 * Supplies the user-center list. Each row shows icons[position] and labels[position], except row
 * 2, which shows the close-sync icon and text while the cloud service runs. Rows 0 and 1 are
 * grayed and disabled while the AppState recover or backup flag is set, which matches the guards
 * in UserCenterItemClickListener. Recycled row views are reused through an ItemViewHolder kept as
 * each view's tag.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 用户中心列表的数据适配器
 */
public final class UserCenterAdapter extends BaseAdapter {
    /**
     * The row count comes from labels. icons must have at least as many entries, or getView
     * indexes past its end.
     */
    private String[] labels;
    private int[] icons;
    private LayoutInflater inflater;

    /**
     * A single holder field is shared across calls. Each getView overwrites it before use, so it
     * carries no per-row state from one call to the next.
     */
    private ItemViewHolder holder;

    /**
     * 构造方法对labels和icons进行初始化
     */
    public UserCenterAdapter(final String[] labelArray, final int[] iconArray) {
        this.labels = labelArray;
        this.icons = iconArray;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(final int position) {
        // The item is the boxed position itself, not a label.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View itemView = convertView;
        // Enabled state and text color are applied only here, at inflation. A recycled view keeps
        // the state it was given when first built.
        if (null == itemView) {
            // The inflater comes from AppState.currentActivity, not from the parent, so that
            // activity must be set before the list draws.
            inflater = (LayoutInflater) AppState.currentActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = (RelativeLayout) inflater.inflate(R.layout.user_center_item, null);
            holder = new ItemViewHolder();
            holder.title = (TextView) itemView.findViewById(R.id.user_center_txt);
            holder.icon = (ImageView) itemView.findViewById(R.id.user_center_img);
            // Each test also checks the position. So when both flags are set, row 0 and row 1 are
            // both grayed, and every other row stays black.
            if (AppState.isRecoverRunning && (position == 0)) {
                holder.title.setEnabled(false);
                holder.title.setTextColor(Color.GRAY);
            } else if (AppState.isBackupRunning && (position == 1)) {
                holder.title.setEnabled(false);
                holder.title.setTextColor(Color.GRAY);
            } else {
                holder.title.setEnabled(true);
                holder.title.setTextColor(Color.BLACK);
            }
            itemView.setTag(holder);
        } else {
            holder = (ItemViewHolder) itemView.getTag();
        }
        // While isCloudServiceRunning is set, row 2 shows the close-sync icon and text in place of its
        // array entries.
        if(AppState.isCloudServiceRunning && (position == 2)){
            if (AppState.isCloudServiceRunning ) {
                holder.icon.setImageBitmap(BrowserUtils
                        .loadBitmap(R.drawable.sync_icon_close_cloud));
                holder.title.setText(R.string.close_through_cloud);
            }else {
                holder.icon.setImageBitmap(BrowserUtils
                        .loadBitmap(R.drawable.sync_icon_open_cloud));
                holder.title.setText(R.string.open_through_cloud);
            }
        }else {
        holder.icon.setImageBitmap(BrowserUtils.loadBitmap(icons[position]));
        holder.title.setText(labels[position]);
        }
        return itemView;
    }

}
