/*
 * Fills a list with one row per ItemInfo, showing its themed icon, its title, a split line and a
 * delete button. Each delete area carries its row position as a tag and shares one
 * ItemDeleteClickListener. That listener removes entries from items, the same list given to
 * ArrayAdapter, and reports an emptied list through the handler set with setHandler.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.ItemInfo;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/** 列表适配器 */
public final class ItemAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Shared with ItemDeleteClickListener, which removes entries from it directly.
     */
    List items;
    private View.OnClickListener itemClickListener = new ItemDeleteClickListener(this);
    /**
     * Receives message 141 when the last item is deleted; if it stays null, nothing is sent.
     */
    Handler handler;

    public ItemAdapter(Context _context, List _items) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default view.
        super(_context, 0, _items);
        context = _context;
        items = _items;
    }

    public final void setHandler(Handler _handler) {
        this.handler = _handler;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, and only a null convertView inflates a new browser_item row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.browser_item, null);
        }
        // A null entry returns the row untouched, so a recycled row keeps the previous item's
        // content.
        ItemInfo item = (ItemInfo) items.get(position);
        if (item != null) {
            ImageView logImg = (ImageView) view
                    .findViewById(R.id.item_image);
            TextView title = (TextView) view
                    .findViewById(R.id.item_text);
            ImageView spitImg = (ImageView) view
                    .findViewById(R.id.item_spit_img);
            RelativeLayout deleteRela = (RelativeLayout) view
                    .findViewById(R.id.item_delete_img_rela);
            ImageView deleteImg = (ImageView) view
                    .findViewById(R.id.item_delete_img);
            logImg.setBackgroundDrawable(BrowserUtils
                    .loadThemeDrawable(item.logImg));
            title.setText(item.title);
            spitImg.setBackgroundDrawable(BrowserUtils
                    .loadThemeDrawable(R.drawable.browser_title_split_line));
            deleteImg.setBackgroundDrawable(BrowserUtils
                    .loadThemeDrawable(R.drawable.browser_drop_down_close));
            // The tag is reset on every bind, so a recycled row deletes the position it now shows.
            deleteRela.setTag(position);
            deleteRela.setOnClickListener(this.itemClickListener);
        }
        return view;
    }
}
