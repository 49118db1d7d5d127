/*
 * Fills the bookmark list with bookmark and folder rows. Each row is a LinearLayout wrapping the
 * new_bookmark_item layout, showing the item's name, its URL with the scheme stripped, and an
 * icon. The icon and title placement depend on the item: a supplied logo is shown as is, a
 * bookmark with isDir "0" gets the bookmark icon and its original title layout, and every other
 * item gets a folder or back icon with the title centred vertically. The original title layout
 * params are kept in the title view's tag so that recycled rows can get them back.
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
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/**
 * 书签列表适配器
 */
public final class BookmarkAdapter extends ArrayAdapter {
    private Context context;
    private int layoutRes;
    /**
     * getView reads rows directly from this reference rather than through getItem, so it sees the
     * same list the owner passed in.
     */
    private List items;
    private LayoutInflater inflater;

    /**
     * Overwritten on every getView call, so it only holds meaning within the call that set it.
     */
    private LinearLayout itemView;

    public BookmarkAdapter(final Context contextP, final List listitems) {
        super(contextP, R.layout.new_bookmark_item, listitems);
        this.context = contextP;
        this.layoutRes = R.layout.new_bookmark_item;
        this.items = listitems;
        // Looked up once per adapter and reused for every new row.
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        int size = items.size();

        // A new row is an empty LinearLayout with the item layout inflated into it (attachToRoot
        // true), so the wrapper is the row root; that is why a recycled convertView can be cast
        // back to LinearLayout.
        if (convertView == null) {
            itemView = new LinearLayout(this.getContext());
            inflater.inflate(layoutRes, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }
        if (items != null && size > 0) {
            TextView titleTV = (TextView) itemView
                    .findViewById(R.id.sub_item_listitem_text);
            // The first time a title view is seen, its layout params from the XML are saved in its
            // tag. The bookmark branch restores them later, because the other branches replace
            // them with centred params.
            if (titleTV.getTag() == null) {
                titleTV.setTag(titleTV.getLayoutParams());
            }
            BookmarkItem item = (BookmarkItem) items.get(position);
            if (item != null) {
                if (item.name != null) {
                    titleTV.setText(item.name);
                }
                TextView urlTV = (TextView) itemView
                        .findViewById(R.id.sub_item_listitem_url);
                if (item.url != null) {
                    urlTV.setText(BrowserUtils.stripHttp(item.url));
                } else {
                    urlTV.setText("");
                }
                ImageView logoImage = (ImageView) itemView
                        .findViewById(R.id.sub_item_logo);
                // When a logo is present, the title is re-centred only for the back row, whose
                // trimmed name matches the returnlastpage string.
                if (item.logo != null) {
                    logoImage.setImageBitmap(item.logo);
                    // 如果是返回上一页
                    if (context.getString(R.string.returnlastpage).equals(
                            item.name.trim())) {
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rllp.addRule(RelativeLayout.CENTER_VERTICAL);
                        titleTV.setLayoutParams(rllp);
                    }

                } else if ("0".equals(item.isDir)) {// 书签
                    // Recycled rows may carry the centred params from an earlier folder or back
                    // row, so the saved XML params are put back.
                    titleTV.setLayoutParams((ViewGroup.LayoutParams) titleTV.getTag());
                    logoImage.setImageBitmap(BrowserUtils
                            .loadBitmap(R.drawable.bookmark_shuqian));

                } else {// 其他
                    // 没有logo时标题垂直居中
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rllp.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleTV.setLayoutParams(rllp);

                    // Rows with no logo that are not plain bookmarks show the folder icon, except
                    // the back row, which gets the back arrow.
                    if (item.name != null && context.getString(R.string.returnlastpage).equals(
                            item.name.trim())) {// 如果是返回上一页
                        logoImage.setImageBitmap(BrowserUtils
                                .loadBitmap(R.drawable.filemanage_item_shangyiji_back_add));
                    } else {
                        logoImage.setImageBitmap(BrowserUtils
                                .loadBitmap(R.drawable.bookmark_wenjianjia));
                    }
                }
            }
        }
        return itemView;
    }

}
