/*
 * Binds the frequently visited FavoriteItem2 entries to rows of the new_frequently_item layout. A
 * new row is inflated once, and its child views are looked up and cached in a ViewHolder stored as
 * the view's tag; recycled rows reuse that holder instead of searching again. Each row shows the
 * title or a default title, the URL without its scheme, and the item's logo or the bookmark icon.
 */
package com.belrerio.android.browser.ui.myzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

public final class FrequentAdapter extends ArrayAdapter {
    private int layoutRes;
    private List items = null;

    public FrequentAdapter(final Context contextP, final List listitems) {
        super(contextP, R.layout.new_frequently_item, listitems);
        this.layoutRes = R.layout.new_frequently_item;
        this.items = listitems;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        int size = items.size();
        ViewHolder holder;

        if (convertView == null) {
            new LinearLayout(this.getContext());

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's own root is returned and nothing is
            // attached to the list here.
            convertView = inflater.inflate(layoutRes, null);

            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.sub_item_listitem_text);
            holder.urlText = (TextView) convertView.findViewById(R.id.sub_item_listitem_url);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.sub_item_logo);
            holder.starImage = (ImageView) convertView.findViewById(R.id.sub_item_star_img);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.sub_item_img_layout);
            // Recycled rows find their cached child views through this tag, so any convertView
            // passed back must have been created by this method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items != null && size > 0) {
            FavoriteItem2 item = (FavoriteItem2) items.get(position);
            if (item != null) {
                if (item.title != null) {
                    holder.titleText.setText(item.title);
                } else {
                    // A null title is replaced by the default_title string rather than left blank.
                    holder.titleText.setText(getContext().getString(R.string.default_title));
                }
                if (item.url != null) {
                    holder.urlText.setText(BrowserUtils.stripHttp(item.url));
                } else {
                    holder.urlText.setText("");
                }
                if (item.logo != null) {
                    holder.logoImage.setImageBitmap(item.logo);
                } else {
                    // Entries with no logo of their own share the same bookmark icon.
                    holder.logoImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_shuqian));
                }
            }
        }
        return convertView;
    }
}
