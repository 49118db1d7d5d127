/*
 * Screen for adding followed columns. It shows a list of menu rows and a second list with the
 * columns of the chosen row, read from the SiteDataStore tables TB_AttentionColumn and
 * TB_AttentionMore. onCreate loads the column and main-menu lists, reusing HomeAttentionClient's
 * in-memory copies when they are non-empty, and builds the menu rows. onResume then fills the
 * column list for currentType and, when the network is connected, starts a background image
 * download. Most list state is static and carries over between instances. The lifecycle callbacks
 * keep AppState.currentActivity pointing at this screen while it is in front, dismiss dialogs, and
 * save the column order in onPause when AttentionHelper reports a change.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HomeAttentionAddActivity extends Activity {
    /**
     * These are static, so their contents outlive one instance; the main-menu fallback in onCreate
     * appends to whatever mainMenus already holds and skips titles that are already present.
     */
    private static ArrayList mineColumns = new ArrayList();
    private static ArrayList mainMenus = new ArrayList();
    /**
     * Column items of the row now shown; buildItemList replaces this on every refresh, and it is
     * handed to MenuListAdapter.
     */
    public static ArrayList currentItems = new ArrayList();
    public static float menuScale = 0.0f;
    /**
     * onStop resets this to -1.
     */
    public static int selectedIndex = -1;
    public static boolean firstRun = true;

    static ImageView headerImage;
    static int menuOffset;
    static int loadedCount = 0;
    static int retryCount = 0;
    static int scrollY = 0;
    static int lastPosition = 0;
    // Scroll tracking of the column list, kept by ScrollListener.
    static int firstVisibleItem = 0;
    static int previousColumnType = 0;
    static int scrollStartItem = 0;
    static int scrollDelta = 0;
    static int lastScrollTop = 0;

    Bundle savedState;
    MenuAdapter menuAdapter;
    MenuListAdapter columnAdapter;
    public Animation slideAnimation;
    public ImageView animationImage;

    SiteDataStore dbHelper = null;
    ArrayList items = new ArrayList();
    /**
     * Number of main menus plus one, set in onCreate; the customer row's type is columnCount + 2.
     */
    int columnCount = 1;
    String currentUrl = null;
    ArrayList menuItems = new ArrayList();
    /**
     * Menu row whose columns are shown; onResume rebuilds the list for it, and
     * onConfigurationChanged checks it before showing the guide.
     */
    int currentType = 0;
    ProgressDialog progressDialog = null;
    private Dialog guideDialog = null;

    private ListView menuListView;
    private ListView columnListView;
    private Button moreButton;
    private Activity previousActivity;

    private final AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(
            this);

    View.OnClickListener buttonClickListener = new TopBarClickListener(this);

    AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    Handler handler = new AddActivityHandler(this);
    Animation.AnimationListener animationListener = new SlideAnimationListener(
            this);

    // ///////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        BrowserUtils.applyWindowFlags(this);

        // Remembers the activity that was current so onPause can restore it; onResume makes this
        // screen current again.
        previousActivity = AppState.currentActivity;
        AppState.currentActivity = this;

        setContentView(R.layout.home_attention_add);

        if (dbHelper == null) dbHelper = SiteDataStore.getInstance();

        // A non-empty in-memory list from HomeAttentionClient takes precedence over the database.
        // The query result is cloned into a separate ArrayList object.
        if (HomeAttentionClient.menuColumnList.size() != 0) {
            mineColumns = HomeAttentionClient.menuColumnList;
        } else {
            mineColumns = (ArrayList) dbHelper.queryFull("TB_AttentionMore",
                    null, null, null, "id asc", null, ColumnItem.class).clone();
        }

        if (HomeAttentionClient.mainMenuTitles.size() != 0) {
            mainMenus = HomeAttentionClient.mainMenuTitles;
        } else {
            // The linear search keeps first-seen order: columns with main menus A, B, A give [A,
            // B].
            for (int i = 0; i < mineColumns.size(); i++) {
                int j = 0;
                while (j < mainMenus.size()
                        && !((String) mainMenus.get(j))
                                .equals(((ColumnItem) mineColumns.get(i)).mainMenu)) {
                    j++;
                }
                // keep each main menu only once
                if (j == mainMenus.size()) {
                    mainMenus.add(((ColumnItem) mineColumns.get(i)).mainMenu);
                }
            }
        }
        // With n main menus the menu list has n + 4 rows: 0 mine, 1 hot, 2 recommend, 3 to n + 2
        // the main menus, and n + 3 the customer row. For n = 2, columnCount is 3 and the customer
        // row is 5, which equals columnCount + 2.
        columnCount = mainMenus.size() + 1;
        BrowserUtils.noOp();
        moreButton = (Button) findViewById(R.id.menulist_button);
        menuListView = (ListView) findViewById(R.id.menu_view);
        animationImage = (ImageView) findViewById(R.id.animation_imgeview);
        animationImage.setVisibility(View.INVISIBLE);
        columnListView = (ListView) findViewById(R.id.menulist_view);
        // A transparent selector hides the default pressed highlight on menu rows.
        menuListView.setSelector(new ColorDrawable(0));
        menuItems = buildMenuItems();
        menuAdapter = new MenuAdapter(this, getApplicationContext());
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnScrollListener(scrollListener);
        menuListView.setOnItemClickListener(itemClickListener);
        columnListView.setOnItemClickListener(itemClickListener);
        // // 完成
        findViewById(R.id.more_ok).setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);

    }

    // 建立menu list
    private ArrayList buildMenuItems() {
        ArrayList items = new ArrayList();
        HashMap item = new HashMap();
        item.put("title", getString(R.string.attention_mine));
        // The first two entries are clones because item is cleared and reused after each one; the
        // third is added as is, since item is then replaced by a new map.
        items.add(item.clone());

        item.clear();
        item.put("title", getString(R.string.attention_hot));
        items.add(item.clone());

        item.clear();
        item.put("title", getString(R.string.attention_recommend));
        items.add(item);

        // 主菜单
        for (int i = 0; i < mainMenus.size(); i++) {
            item = new HashMap();
            item.put("title", (String) mainMenus.get(i));
            items.add(item);
        }

        // Add attentionClient item
        item = new HashMap();
        item.put("title", getString(R.string.attention_customer));
        items.add(item);

        return items;
    }

    final void refreshColumns(int position) {
        moreButton
                .setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        // buildItemList runs before currentItems is read as the next argument, so the adapter
        // receives the freshly queried list rather than the one just cleared.
        columnAdapter = new MenuListAdapter(this,
                buildItemList(position), position, currentItems,
                columnCount);
        columnListView.setAdapter(columnAdapter);

        // Menu images are fetched on a plain background thread, and only while the network is
        // connected.
        if (AttentionHelper
                .isNetworkConnected(getApplicationContext())) {
            new Thread(new MenuImageDownloader(this, position)).start();
        }
    }

    /**
     * Passes the url both in the static BrowserBaseActivity.lastUrl and as the url_value extra,
     * then finishes this screen.
     */
    static void openInBrowser(HomeAttentionAddActivity activity, String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        BrowserBaseActivity.lastUrl = url;
        bundle.putString("url_value", url);
        intent.putExtras(bundle);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    final ArrayList buildItemList(int type) {
        ArrayList arrayList = new ArrayList();

        // This empties the list object passed to the previous adapter before currentItems is
        // pointed at the new query result.
        currentItems.clear();

        currentItems = queryColumns(type);

        for (int i = 0; i < currentItems.size(); i++) {
            Map map = new HashMap();
            // The customer row gets a fixed drawable for every item, including the title-only item
            // that queryColumns puts first.
            if (type == columnCount + 2) {
                map.put("image", R.drawable.attention_more_rss);
            } else if (type == 0) {
                // Row 0 is sorted by ColumnItem's natural order on the first pass, before index 0
                // is read, so the maps follow that order; later passes sort a list that is already
                // sorted.
                Collections.sort(currentItems);
                if (((ColumnItem) currentItems.get(i)).menuLogo != null) {
                    map.put("image", ((ColumnItem) currentItems.get(i)).menuLogo);
                }
            } else {
                if (((ColumnItem) currentItems.get(i)).hasFocused
                        .equals(String.valueOf(1))) {
                    if (((ColumnItem) currentItems.get(i)).menuLogo != null) {
                        map.put("image", ((ColumnItem) currentItems.get(i)).menuLogo);
                    }
                } else {
                    if (((ColumnItem) currentItems.get(i)).menuLogo != null) {
                        map.put("image", ((ColumnItem) currentItems.get(i)).menuLogo);
                    }
                }
            }
            // Each map carries title and ischecked, plus image only when the item has a menuLogo.
            map.put("title", ((ColumnItem) currentItems.get(i)).columnTitle);
            map
                    .put("ischecked",
                            ((ColumnItem) currentItems.get(i)).hasFocused);
            arrayList.add(map);
        }
        return arrayList;
    }

    final void showAttentionGuide() {
        // The guide is shown at most once. The flag is cleared only after the guide is actually
        // shown, so in landscape it stays pending until a call made in portrait.
        if (ConfigPrefs.getInstance().getBoolean(
                "isShowAttentionPreviewGuide", true)) {
            if (AttentionHelper.isPortrait()) {
                GuideDialog guideDialog = new GuideDialog(this, 1);
                guideDialog.layoutTop(AppState.screenWidth, AppState.screenHeight);
                this.guideDialog = guideDialog.show();
                ConfigPrefs.getInstance().setBoolean(
                        "isShowAttentionPreviewGuide", false);
            }
        }
    }

    // 数据库查询
    private ArrayList queryColumns(int type) {
        ArrayList returnedItems = new ArrayList();
        // 数据库查询 按分类的显示内容
        ArrayList queryItems = new ArrayList();

        // Row 0 reads the followed columns with an explicit column list, ordered by columnOrder
        // descending and then by id.
        if (type == 0) {
            queryItems = dbHelper.queryFull("TB_AttentionColumn", new String[] {
                    "id",
                    "columnWebId",
                    "columnTitle",
                    "columnType",
                    "columnOrder",
                    "hasFocused",
                    "mainMenu",
                    "menuImageUrl",
                    "menuLogo",
                    "timeStamp", "columnImageTime" }, null, null,
                    "columnOrder desc,id asc", null, ColumnItem.class);
        }

        else if (type == 1) {
            // Rows 1 and 2 match the time column against the localized hot and recommend strings,
            // so stored values must equal those strings.
            queryItems = dbHelper.queryFull("TB_AttentionMore", null,
                    "time = ?", new String[] { getString(R.string.attention_hot) },
                    "id asc", null, ColumnItem.class);
        }

        else if (type == 2) {
            queryItems = dbHelper.queryFull("TB_AttentionMore", null,
                    "time = ?",
                    new String[] { getString(R.string.attention_recommend) },
                    "id asc", null, ColumnItem.class);
        }

        else if (type == columnCount + 2) {
            // The customer row is tested before the final else because its type n + 3 would
            // otherwise index mainMenus at n, one past the end. It puts a title-only item first
            // and then adds the columns whose columnType is 5.
            ColumnItem titleItem = new ColumnItem();
            titleItem.columnTitle = getString(R.string.attention_customer_list);
            returnedItems.add(titleItem);
            queryItems = dbHelper
                    .queryFull(
                            "TB_AttentionColumn",
                            new String[] {
                                    "id", "columnWebId",
                                    "columnTitle",
                                    "columnType",
                                    "columnOrder",
                                    "hasFocused", "mainMenu",
                                    "menuImageUrl",
                                    "menuLogo",
                                    "timeStamp" },
                            "columnType = ?", new String[] { String
                                    .valueOf(5) }, "columnOrder desc,id asc",
                            null, ColumnItem.class);
        }

        else { // the first three rows are fixed entries
            // Main-menu rows map type to mainMenus[type - 3]; for example, type 4 reads
            // mainMenus[1].
            queryItems = dbHelper.queryFull("TB_AttentionMore", null,
                    "mainMenu = ?", new String[] { (String) mainMenus.get(type - 3) },
                    "id asc", null, ColumnItem.class);
        }

        for (int i = 0; i < queryItems.size(); i++) {
            returnedItems.add((ColumnItem) queryItems.get(i));
        }

        return returnedItems;
    }

    public final void startSlideAnimation(float fromY, float toY) {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // This only builds and configures slideAnimation, a vertical move from fromY to toY over
        // 180 ms; nothing here starts it.
        slideAnimation = new TranslateAnimation(0, 0, 0 + fromY, 0 + toY);
        slideAnimation.setAnimationListener(animationListener);
        slideAnimation.setInterpolator(interpolator);
        slideAnimation.setDuration(180L);
    }

    public final void openActivity(Class<?> _class, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, _class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // CLEAR_TOP reuses an instance of the target already in the task and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // 淡入淡出渐变动画
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open dialogs are dismissed on rotation. The guide below comes back only if it has never
        // been shown.
        DialogUtils.dismissDialog(guideDialog);
        DialogUtils.dismissDialog((Dialog) progressDialog);

        AttentionHelper.initScreenMetrics(this);

        // isFullscreenActive is true only in landscape.
        if (AttentionHelper.isPortrait()) {
            AppState.isFullscreenActive = false;
        } else {
            AppState.isFullscreenActive = true;
        }
        BrowserUtils.applyWindowFlags(this);

        // 关注引导信息
        if (currentType != 0 && currentType != columnCount + 2) {
            showAttentionGuide();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        DialogUtils.dismissDialog(guideDialog);
        DialogUtils.dismissDialog((Dialog) progressDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The search key opens BrowserActivity with the attention extra and closes this screen;
        // while AppState.isHomeFullScreen is set, the key is consumed with no action. Other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (AppState.isHomeFullScreen) return true;
            Intent intent = new Intent();
            intent.putExtra("attention", true);
            intent.setClass(this, BrowserActivity.class);
            startActivity(intent);

            finish();
            return result;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Restores the activity that was current when this one was created.
        AppState.currentActivity = previousActivity;

        DialogUtils.dismissDialog(guideDialog);
        DialogUtils.dismissDialog((Dialog) progressDialog);

        // The column order is saved only when AttentionHelper.hasChanged was set after the last
        // onResume, which resets it.
        if (AttentionHelper.hasChanged) {
            AttentionPanel.saveColumnOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here refreshes the column list each time the screen comes back to the front,
        // including the first start with type 0.
        refreshColumns(currentType);
        AppState.currentActivity = this;
        AttentionHelper.hasChanged = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AttentionHelper.applyBrightness(this);
    }

    @Override
    protected void onStop() {
        // Reset on stop so that a later start begins with no selected index.
        selectedIndex = -1;
        super.onStop();
    }
}
