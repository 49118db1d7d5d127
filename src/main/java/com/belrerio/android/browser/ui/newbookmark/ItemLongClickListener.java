/*
 * Opens a popup on a long press of a bookmark row. The item is looked up in the activity's
 * bookmarkList, stored as the manager's edit item, and its isDir is copied into the static
 * rootDirId before any check, so row 0 in list type 0 still updates them. Folders get a centred
 * folder menu whose delete-all entry depends on the manager reporting children. Other items get
 * the bookmark menu, placed at the raw coordinates that BookmarkTouchListener recorded on the last
 * press.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.util.BrowserUtils;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarkerActivity activity;

    ItemLongClickListener(BookmarkerActivity bookmarkerActivity) {
        activity = bookmarkerActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view,
            int i, long l) {
        // The position indexes bookmarkList directly, so that list has to hold the items in the
        // adapter's order.
        BookmarkItem bookmarkitem = (BookmarkItem) activity.bookmarkList.get(i);
        BookmarkerActivity.rootDirId = bookmarkitem.isDir;
        activity.bookmarkManager.setEditItem(bookmarkitem);
        // Returning false leaves the long press unconsumed and shows no popup.
        if (i == 0 && BookmarkerActivity.listTypeFlag == 0)
            return false;
        if (BookmarkerActivity.rootDirId != null
                && "1".equals(BookmarkerActivity.rootDirId)) {
            activity.popupWindow = activity.newBookmarkView
                    .attachContent(activity.longDirPopupView);
            BrowserUtils.performHaptic(view);
            activity.newBookmarkView.showCenter();
            LinearLayout bookamarkDelAllBtn = (LinearLayout) activity.longDirPopupView
                    .findViewById(R.id.bookmark_deleteAll);
            ImageView imageview1 = (ImageView) bookamarkDelAllBtn
                    .findViewById(R.id.delAllImg);
            TextView textview1 = (TextView) bookamarkDelAllBtn
                    .findViewById(R.id.delAllText);
            // Delete-all is greyed out and disabled when hasChildren(true) is false.
            if (!activity.bookmarkManager.hasChildren(true)) {
                Resources resources1 = activity.getResources();
                imageview1.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear_un));
                textview1.setTextColor(resources1.getColor(R.color.gray));
                bookamarkDelAllBtn.setEnabled(false);
            } else {
                Resources resources = activity.getResources();
                imageview1.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.center_pop_menu_clear));
                textview1.setTextColor(resources.getColor(R.color.white));
                bookamarkDelAllBtn.setEnabled(true);
            }
        } else {
            BrowserUtils.performHaptic(view);
            activity.popupWindow = activity.newBookmarkView
                    .attachContent(activity.longMarkPopupView);
            BookmarkerActivity.checkOpenBackEnabled(activity);
            // These static coordinates are set on ACTION_DOWN in BookmarkTouchListener, so the
            // menu opens where the finger first touched.
            float f = BookmarkerActivity.dragScaleX;
            float f1 = BookmarkerActivity.dragScaleY;
            activity.newBookmarkView.showAtPointMedium(f, f1);
        }
        // The shown popup consumes the long press, so the lifted finger opens nothing.
        return true;
    }
}
