/*
 * Shows the frequently visited sites as a list, with a long-press popup to bookmark or delete an
 * entry and a bottom bar to clear the list or return. onCreate loads the list from HomeManager
 * into the static frequentlySites, wraps it in a FrequentlyAdapter and wires up the listener
 * classes, which reach back through static fields and package-private members. A long press stores
 * the row in selectedSite and shows popupView where TouchListener recorded the touch. Later edits
 * to frequentlySites are followed by notifyDataSetChanged, which AdapterChangeObserver turns into
 * a list-or-empty-tip switch.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.newbookmark.BookmarkerActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.List;

public class FrequentlyActivity extends BrowserBaseActivity {

    public static List frequentlySites = null;  //指公共最近/书签 显示列表
    public static RelativeLayout clearLayout = null; //bottom 中清空按钮

    public static FrequentlyAdapter adapter = null;

    static LinearLayout popupView = null;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on the list, written by TouchListener and
     * used to place the long-press popup.
     */
    static float touchX = 0;
    static float touchY = 0;
    HomeManager homeManager;
    AlertDialog clearDialog;

    private ListView listView = null;
    RelativeLayout bottomLayout = null; //bottom
    private RelativeLayout emptyTipLayout = null; //无内容区域
    private RelativeLayout returnLayout = null;

    ProgressDialog progressDialog3 = null;
    private LinearLayout addBookmarkLayout = null;  //添加书签
    private LinearLayout deleteLayout = null;  //删除
    private TextView deleteText = null;
    private TextView addBookmarkText = null;

    PopupHelper popupHelper = null;
    PopupWindow popupWindow = null;
    /**
     * Starts as an empty item, so it is never null before the first long press. After a long press
     * it refers to an entry of frequentlySites, which the delete actions remove.
     */
    FavoriteItem2 selectedSite = new FavoriteItem2(); //长按选中的对象site
    private AlertDialog alertDialog;
    private Dialog bookmarkDialog;
    BookmarkManager bookmarkManager = null;

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private View.OnTouchListener touchListener = new TouchListener(this);

    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Opens the new-bookmark dialog for site, prefilled with its title and url; a null site does
     * nothing. A null or blank title is replaced with the default title on the item itself, which
     * for selectedSite is the list entry. BookmarkSaveListener saves the bookmark by reading the
     * same dialogView.
     */
    public final void addBookmark(BaseItem site) {

        FavoriteItem2 siteItem = (FavoriteItem2) site;
        if (siteItem != null) {
            String url = siteItem.url;
            if (siteItem.title == null || "".equals(siteItem.title.trim())) {
                siteItem.title=getResources().getString(R.string.default_title);
            }
            View dialogView = bookmarkManager.createEditView(this, siteItem.title, url);

            bookmarkDialog = BookmarkerActivity.createDialog(this, getResources().getString(R.string.bookmark_new), dialogView, null, new BookmarkSaveListener(this, dialogView));

            bookmarkDialog.show();
        }
    }

    /**
     * 根据列表是否有内容切换列表与无内容提示的显示
     */
    public final void showListOrEmptyTip() {
        // Called through AdapterChangeObserver on every notifyDataSetChanged, including the one in
        // onResume, which sets the first visibility.
        if (frequentlySites.size() > 0) {
            listView.setVisibility(View.VISIBLE);

            emptyTipLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);

            emptyTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so that listeners can call it after removing entries. It hides the clear button when
     * the list is null or empty and leaves it as it is otherwise. clearLayout must already be set,
     * which onCreate does before the first call.
     */
    static void updateClearButton() {
        if (frequentlySites == null || frequentlySites.size() <= 0) {
            clearLayout.setVisibility(View.INVISIBLE); //不可见但占有相同的布局空间。
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup was placed at raw touch coordinates, so it is dismissed instead of being left
        // at a stale position after a configuration change.
        BrowserUtils.dismissPopup(popupWindow);
    }

    DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this);
    DialogInterface.OnClickListener clearListener = new ClearAllConfirmListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_frequently);
        // This must be set before the FrequentlyAdapter is built, because the adapter's
        // constructor uses AppState.currentActivity as its context.
        AppState.currentActivity = this;
        homeManager = HomeManager.getHomeManagerObject();
        frequentlySites = homeManager.getCacheListToShow();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent and kept static; ItemLongClickListener attaches it to the
        // popup on each long press.
        popupView =(LinearLayout) inflater.inflate(R.layout.popup_long, null, false);
        addBookmarkLayout = (LinearLayout) popupView.findViewById(R.id.bookmark_add_dir);
        deleteLayout = (LinearLayout) popupView.findViewById(R.id.bookmark_delete);
        deleteText=(TextView) popupView.findViewById(R.id.bookmark_delete_txt);
        deleteText.setText(R.string.delete);
        addBookmarkText=(TextView)popupView.findViewById(R.id.bookmark_add_dir_txt);
        addBookmarkText.setText(R.string.add_bookmark);
        listView = (ListView) findViewById(R.id.frequently_brwlist_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.frequently_bottom_include);
        clearLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_clear_relativeLayout);
        // Needs clearLayout from the line above; it hides the clear button when the loaded list is
        // empty.
        updateClearButton();
        returnLayout = (RelativeLayout) findViewById(R.id.home_sub_bottom_return_relativeLayout);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.empty_content_tip_layout);

        applyBottomBarSkin((View) returnLayout.getParent());

        listView.setOnItemClickListener(itemClickListener);
        popupHelper = new PopupHelper(findViewById(R.id.frequently));
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnTouchListener(touchListener);

        clearLayout.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);
        addBookmarkLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);

        clearLayout.setOnTouchListener(menuButtonTouchListener);
        returnLayout.setOnTouchListener(menuButtonTouchListener);
        addBookmarkLayout.setOnTouchListener(noImagePressTouchListener);
        deleteLayout.setOnTouchListener(noImagePressTouchListener);

        // The adapter wraps frequentlySites itself, so removals and clears made elsewhere on that
        // list show up after notifyDataSetChanged.
        adapter = new FrequentlyAdapter(frequentlySites);
        listView.setAdapter(adapter);
        bookmarkManager = new BookmarkManager();

        // Registered last; from here on, each notifyDataSetChanged also updates whether the list
        // or the empty tip is visible.
        adapter.registerDataSetObserver(new AdapterChangeObserver(this));
    }

    protected void onDestroy() {
        BrowserUtils.dismissPopup(popupWindow);
        DialogUtils.dismissDialog(alertDialog);
        DialogUtils.dismissDialog(clearDialog);
        DialogUtils.dismissDialog(bookmarkDialog);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Both the D-pad center key and back close the screen and consume the event; other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void onResume() {
        super.onResume();
        // Coming back from bookmark-select mode empties the list and resets the flag, so the next
        // resume keeps the list.
        if (AppState.isBookmarkSelectMode) {
            frequentlySites.clear();
            updateClearButton();
            AppState.isBookmarkSelectMode = false;
        }
        // Rebinds the rows, which rechecks the star icons, and through the observer sets whether
        // the list or the empty tip is visible.
        adapter.notifyDataSetChanged();
    }

    protected void onStop() {
        super.onStop();

    }
}
