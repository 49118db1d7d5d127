/*
 * Feeds the home app grid: the item count, items and icons all come from the AppCenterManager
 * singleton, and this adapter only binds them into recycled item views. The constructor hooks
 * itself to the grid found in the activity, sets up the grid's popup and column count, and
 * registers with the manager after the manager has loaded its items. Each bound view gets a touch
 * listener that greys the icon while pressed.
 */
package com.belrerio.android.browser.ui.home.homeapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.module.ShortcutItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public final class AppCenterAdapter extends BaseAdapter {
    AppCenterGrid grid;
    private Context context;
    // // Grey Processor
    final float[] colorMatrix = { 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f,
            0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0 };

    public AppCenterAdapter(BrowserBaseActivity activity, Context _context) {
        this.grid = (AppCenterGrid) activity.findViewById(R.id.my_app);
        // initPopup has to run first, because the grid's click and long-click listeners read the
        // activity and popup view it stores.
        grid.initPopup(activity);

        grid.setAdapter(this);
        grid.setNumColumns(4);
        // The manager needs its context before initItems loads the item list.
        AppCenterManager.getInstance().setContext(_context);
        AppCenterManager.getInstance().initItems();
        AppCenterManager.getInstance().setListener(this);
        context = _context;
    }

    public final int getCount() {
        return AppCenterManager.getInstance().getCount();
    }

    public final Object getItem(int position) {
        return AppCenterManager.getInstance().getItem(position);
    }

    /**
     * Ids are plain positions, so after a delete the same id refers to a different item.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // /// 使用ViewHolder优化
        AppViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its three
        // child views are cached in the tag; later binds of that view skip findViewById.
        if (convertView == null) {
            viewHolder = new AppViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.homeappcenquick_item, null);

            viewHolder.logo = (ImageView) convertView
                    .findViewById(R.id.homeapp_logo);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.homeapp_title);
            viewHolder.angle = (TextView) convertView
                    .findViewById(R.id.homeapp_angle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        ShortcutItem item = AppCenterManager.getInstance().getItem(position);

        viewHolder.title.setTextColor(Color.argb(255, 82, 85, 95));

        // The limit counts bytes in Android's default UTF-8 charset, not characters: a
        // six-character title made of three-byte characters (18 bytes) is cut, while a 16-letter
        // ASCII title is shown whole. A cut title keeps its first four characters plus four dots.
        if (item.title.getBytes().length > 16) {
            viewHolder.title.setText(item.title.substring(0, 4) + "....");
        } else {
            viewHolder.title.setText(item.title);
        }

        AppCenterManager.getInstance().loadIconInto(position, viewHolder.logo);

        // The badge appears only on the item with aId "22", only with an update value other than
        // null, "null" or "0", and only until the manager is marked finished, which
        // ItemClickListener does when that item is tapped.
        if (item.updateInfo != null && !"null".equals(item.updateInfo)
                && !"0".equals(item.updateInfo) && "22".equals(item.aId)
                && !AppCenterManager.getInstance().isFinished()) {
            viewHolder.angle.setBackgroundResource(R.drawable.appcenter_icons_point);
            viewHolder.angle.setText(item.updateInfo);
            viewHolder.angle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.angle.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a recycled view gets a fresh one. It returns
        // false, so the grid's click and long-click handling still receives the touch.
        convertView.setOnTouchListener(new HighlightTouchListener(this));

        return convertView;
    }
}
