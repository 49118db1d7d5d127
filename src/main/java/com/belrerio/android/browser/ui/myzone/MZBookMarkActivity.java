/*
 * Shows the bookmark tab. onCreate resets the bookmark cache and starts at the top level (listType
 * 1). loadBookmarks then fetches the items for the current level, and refreshView shows either the
 * list with a fresh BookmarkAdapter or the empty-state tip. BookmarkItemClickListener handles
 * navigation by changing the static listType and calling these two methods in that order.
 */
package com.belrerio.android.browser.ui.myzone;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.TouchListView;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

/**
 * 书签UI视图类
 */
public class MZBookMarkActivity extends BrowserBaseActivity {

    BookmarkManager bookmarkManager;

    private ArrayList bookmarks = null;
    private TouchListView listView = null;
    private RelativeLayout emptyTipLayout = null;
    BookmarkAdapter adapter = null;
    /**
     * Static, so it is shared by every instance and read by the click listener. 1 means the top
     * level, and 0 means inside the folder selected on bookmarkManager.
     */
    public static int listType = 1;
    private AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        AppState.currentActivity = this;

        bookmarkManager = new BookmarkManager();
        // The static cache is cleared and initialised again each time this activity is created.
        BookmarkManager.clearCache();
        bookmarkManager.initCache(false);
        // Each new activity starts at the top level, whatever level an earlier instance was left
        // at.
        listType = 1;

        setContentView(R.layout.quicklink_tab_bookmark);
        listView = (TouchListView) findViewById(R.id.bookmark_list);

        emptyTipLayout = (RelativeLayout) findViewById(R.id.empty_content_tip_layout);

        loadBookmarks();

        refreshView();

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    final void loadBookmarks() {
        BrowserUtils.noOp();
        bookmarks = bookmarkManager.listItems(listType);

        // The first item always be return, if we are not in the top directory
        if (listType == 0) {
            BookmarkItem returnItem = new BookmarkItem();
            returnItem.name = getString(R.string.returnlastpage);
            returnItem.logo = BitmapFactory.decodeResource(getResources(), R.drawable.filemanage_item_shangyiji_back_add);
            bookmarks.add(0, returnItem);

        }

        // Leaves bookmarks non-null for the size() call in refreshView.
        if (bookmarks == null) {
            bookmarks = new ArrayList();
        }
    }

    final void refreshView() {
        if (bookmarks.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);

            // A new adapter is built on every refresh instead of updating the existing one.
            adapter = new BookmarkAdapter(this, bookmarks);
            listView.setAdapter(adapter);

        } else {
            listView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
    }

}
