/*
 * Builds and drives a three-page grid menu with a tab bar, anchored to the bottom of a root
 * layout. buildViews creates the tab strip, the indicator line and three four-column page grids
 * inside a MenuLayout pager, and attachMenu places that tree at the bottom of rootLayout.
 * registerMenuItems fills titleMap and iconMap with one title array and one icon array per page,
 * and loadMenuItems turns them into MenuItem lists and grid adapters. The pager and tab line are
 * given one shared MenuHandler, whose messages call setCurrentTab or scroll the tab line.
 * setCurrentTab recolours the tab titles and stores the index in AppState.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.menu.GridMenuAdapter;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.menu.MenuItem;
import com.belrerio.android.browser.ui.menu.MenuLayout;
import com.belrerio.android.browser.ui.menu.MenuLineLayout;
import com.belrerio.android.browser.ui.menu.TabMenuAdapter;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowserMenuPopup extends MultiWindowView {

    /**
     * Page 0 titles; index i pairs with iconResIds[i], and the eight entries fill two rows of the
     * four-column grid. The position constants below index into these arrays, e.g.
     * nightModePosition 3 is the fourth entry here.
     */
    private int[] titleResIds = new int[]{R.string.menu_brower_refresh,
                                          R.string.share_to_weibo,
            R.string.menu_browser_choicetext,
                                          R.string.menu_browser_night_model,
            R.string.menu_browser_addbookmark,
                                          R.string.menu_browser_mark_history,
                                          R.string.menu_browser_downmanager, R.string.menu_browser_exit};

    /**
     * Needs at least as many entries as titleResIds, because loadMenuItems reads it with the title
     * index.
     */
    private int[] iconResIds = new int[]{R.drawable.menu_icon_refresh_normal,
                                         R.drawable.menu_icon_share_page_normal,
            R.drawable.menu_icon_copytxt_normal,
                                         R.drawable.menu_icon_night,
            R.drawable.menu_icon_add_bookmark_normal,
                                         R.drawable.menu_icon_book_history,
                                         R.drawable.menu_icon_download, R.drawable.menu_icon_exit};

    /**
     * Page 1 titles, paired by index with settingIconResIds.
     */
    private int[] settingTitleResIds = new int[]{R.string.menu_browser_setting_system,
                                                 R.string.menu_fastpage_mode,
                                                 R.string.menu_browser_flash_open,
                                                 R.string.menu_browser_fullscreen,
                                                 R.string.setting_screenorientation,
                                                 R.string.menu_browser_img_quality,
                                                 R.string.menu_text_size,
                                                 R.string.menu_browser_zhongduan};

    /**
     * Page 1 icons. registerMenuItems puts this array reference, not a copy, into iconMap, so when
     * loadMenuItems overwrites entry 7 with MenuHelper.getUserAgentIconRes() the change lands in
     * this field and stays for later calls.
     */
    private int[] settingIconResIds = new int[]{R.drawable.menu_icon_system,
                                                R.drawable.menu_icon_fastpage,
                                                R.drawable.menu_icon_flash_un,
                                                R.drawable.menu_icon_fullscreen_normal,
                                                R.drawable.icon_image_rotate,
                                                R.drawable.menu_icon_image_quality,
                                                R.drawable.menu_icon_text_size,
                                                R.drawable.menu_icon_mode_shiying};

    /**
     * Page 2 titles, paired by index with cloudIconResIds.
     */
    private int[] cloudTitleResIds = new int[]{R.string.menu_browser_cloud_fast,
                                               R.string.menu_browser_cloud_usercenter,
                                               R.string.menu_browser_cloud_run,
                                               R.string.menu_browser_Seamless,
                                               R.string.menu_browser_prepare_read,
                                               R.string.menu_browser_find_on_page,
                                               R.string.menu_browser_check_update, R.string.menu_home_help};

    protected int[] cloudIconResIds = new int[]{R.drawable.menu_icon_internet_mode_net,
                                                R.drawable.menu_icon_usercenter,
                                                R.drawable.menu_icon_cloud_run_un,
                                                R.drawable.menu_icon_foot_un,
                                                R.drawable.menu_icon_prepare_read_selected,
                                                R.drawable.menu_icon_browser_find,
                                                R.drawable.menu_icon_check_update, R.drawable.menu_icon_help};

    /**
     * Built by attachMenu; fills rootLayout and holds menuContainer aligned to its bottom.
     */
    public RelativeLayout popupContainer;

    /**
     * Vertical column with the tab bar above the row that holds the pager.
     */
    public LinearLayout menuContainer;

    public Animation showAnimation;
    public Animation dismissAnimation;
    /**
     * Built by initAnimations around showAnimation itself, so both refer to one Animation object.
     */
    public LayoutAnimationController layoutAnimation;

    /**
     * Page index 0-2 mapped to that page's title resource array; filled by registerMenuItems and
     * read by loadMenuItems.
     */
    protected HashMap titleMap = new HashMap();
    /**
     * Page index mapped to that page's icon resource array, with the same keys as titleMap.
     */
    protected HashMap iconMap = new HashMap<Integer, int[]>();
    /**
     * Last index given to setCurrentTab, kept even when it is outside 0-2.
     */
    protected int currentTab = 0;

    /**
     * Holds the three page grids as children 0, 1 and 2, in page order.
     */
    public MenuLayout menuPager;

    private LinearLayout tabBar;

    /**
     * Row under the tab grid that holds the indicator dot; package-private so MenuHandler can
     * scroll it.
     */
    MenuLineLayout tabLineLayout;

    protected LinearLayout indicatorContainer;

    protected ImageView indicatorDot;

    /**
     * Scaled height of 3 units, used both for the indicator dot and for the row that holds it.
     */
    int indicatorHeight;

    protected GridView firstPageGrid;
    protected GridView secondPageGrid;
    protected GridView thirdPageGrid;
    /**
     * Items per page; loadMenuItems clears and refills these lists rather than replacing them.
     */
    protected List firstItems;
    protected List secondItems;
    protected List thirdItems;
    /**
     * All three are created together on the first loadMenuItems call, and their being null is how
     * that first call is recognised.
     */
    protected GridMenuAdapter firstAdapter = null;
    protected GridMenuAdapter secondAdapter = null;
    protected GridMenuAdapter thirdAdapter = null;

    private LinearLayout menuContentRow;

    protected GridView tabGrid;

    protected Context menuContext;

    protected TabMenuAdapter tabAdapter;

    /**
     * Passed by value to each GridMenuAdapter when it is created, so a later change does not reach
     * existing adapters through that argument.
     */
    protected boolean enabled = false;

    /**
     * Tab title views set by bindTabViews; null until it runs.
     */
    protected TextView firstTabText;
    protected TextView secondTabText;
    protected TextView thirdTabText;

    protected final int dragThreshold = 50;

    /**
     * Matches the literal four columns set in createGridView.
     */
    public final int columnCount = 4;
    /**
     * Item indexes inside their page list, each matching its slot in that page's arrays:
     * imageQualityPosition 5 is menu_browser_img_quality in settingTitleResIds, and
     * findOnPagePosition 5 is menu_browser_find_on_page in cloudTitleResIds.
     */
    public final int addBookmarkPosition = 4;
    public final int nightModePosition = 3;
    public final int imageQualityPosition = 5;
    public final int screenOrientationPosition = 4;
    public final int flashPosition = 2;
    public final int fullscreenPosition = 3;
    public final int fastPagePosition = 1;
    public final int textSizePosition = 6;
    public final int seamlessPosition = 3;
    /**
     * Matches the three grids added to menuPager.
     */
    public final int pageCount = 3;
    public final int cloudRunPosition = 2;
    public final int userCenterPosition = 1;
    public final int cloudFastPosition = 0;
    public final int prepareReadPosition = 4;
    public final int findOnPagePosition = 5;

    protected Handler handler;

    /**
     * Set by attachToActivity; attachMenu adds popupContainer to it.
     */
    public RelativeLayout rootLayout;

    /**
     * popupContainer's margin params inside rootLayout, kept after attachMenu sets the bottom
     * margin.
     */
    protected ViewGroup.MarginLayoutParams popupLayoutParams;

    /** Set while the menu is open (subclasses keep it). */
    public boolean popupVisible = false, isShowing = false;
    public String cloudToken = null;
    /** Window and popup sizes set by applyLayoutSize. */
    public int windowWidth, windowHeight, popupWidth, popupHeight;

    /**
     * Creates the handler and the touch listener before any views exist, because buildViews hands
     * menuHandler to the pager and tab line and createGridView attaches touchListener to every
     * grid. The Handler binds to the constructing thread's Looper, so construction needs a Looper
     * thread such as the UI thread.
     */
    public BrowserMenuPopup() {
        this.menuHandler = new MenuHandler(this);
        this.touchListener = new MoveTouchListener(this);
    }

    private Handler menuHandler;
    /**
     * One instance shared by all three page grids.
     */
    View.OnTouchListener touchListener;

    /**
     * Builds one page grid: full size (-1 is MATCH_PARENT), four columns whose widths stretch
     * (mode 2), 15 dp between columns and 9/10 dp padding. It reads menuContext, which must
     * already be set.
     */
    private GridView createGridView() {
        GridView gridView = new GridView(this.menuContext);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        gridView.setSelector(R.drawable.grid_selector_un);
        gridView.setSelected(false);
        gridView.setNumColumns(4);
        gridView.setStretchMode(2);
        gridView.setVerticalSpacing(BrowserUtils.dipToPx(this.menuContext, 0.0F));
        gridView.setHorizontalSpacing(BrowserUtils.dipToPx(this.menuContext, 15.0F));
        // Move events are consumed here, so a drag never scrolls the grid.
        gridView.setOnTouchListener(this.touchListener);
        gridView.setPadding(BrowserUtils.dipToPx(this.menuContext, 9.0F), BrowserUtils.dipToPx(this.menuContext, 10.0F), BrowserUtils.dipToPx(this.menuContext, 9.0F), BrowserUtils.dipToPx(this.menuContext, 10.0F));
        return gridView;
    }

    /**
     * Highlights the new tab and resets only the tab read from AppState.menuPageIndex before that
     * field is overwritten with the new index. browserMenuTabIndex receives the same index. A value
     * outside 0-2 changes only currentTab. bindTabViews must have run first, otherwise the tab
     * TextViews are null.
     */
    public final void setCurrentTab(int tab) {
        // Stored before the switch, so an out-of-range index is kept here while the tab colours
        // and AppState stay unchanged.
        this.currentTab = tab;
        switch (this.currentTab) {
            case 0:
                setTextWhite(this.firstTabText);
                // Passing null for the tab just whitened stops applyTabColor from resetting it,
                // even when it was also the previous tab. Example: going from tab 2 to tab 0
                // whitens the first title and resets only the third.
                applyTabColor(null, this.secondTabText, this.thirdTabText, AppState.menuPageIndex);
                // Overwritten only after applyTabColor has read the old value.
                AppState.menuPageIndex = tab;
                AppState.browserMenuTabIndex = tab;
                return;
            case 1:
                setTextWhite(this.secondTabText);
                applyTabColor(this.firstTabText, null, this.thirdTabText, AppState.menuPageIndex);
                AppState.menuPageIndex = tab;
                AppState.browserMenuTabIndex = tab;
                return;
            case 2:
                setTextWhite(this.thirdTabText);
                applyTabColor(this.firstTabText, this.secondTabText, null, AppState.menuPageIndex);
                AppState.menuPageIndex = tab;
                AppState.browserMenuTabIndex = tab;
        }
    }

    /**
     * Replaces the item at position on page 0-2 with a fresh MenuItem; any other page is ignored.
     * position must be within the list's size, or List.set throws IndexOutOfBoundsException. A
     * call made from onMenuBuilt lands before loadMenuItems creates or notifies the adapters.
     */
    protected final void setMenuItem(int iconResId, int titleResId, int position, int page) {
        MenuItem menuItem = new MenuItem();
        menuItem.title = titleResId;
        menuItem.icon = BrowserUtils.loadIcon(iconResId);
        switch (page) {
            case 0:
                this.firstItems.set(position, menuItem);
                return;
            case 1:
                this.secondItems.set(position, menuItem);
                return;
            case 2:
                this.thirdItems.set(position, menuItem);
                return;
        }
    }

    /**
     * Loads the show and dismiss animations from c and builds a layout animation from the show
     * one. Order 1 is ORDER_REVERSE, so the children start from the last one.
     */
    public void initAnimations(Context c) {
        showAnimation = AnimationUtils.loadAnimation(c, R.anim.menu_show_anim);

        layoutAnimation = new LayoutAnimationController(showAnimation);
        layoutAnimation.setOrder(1);

        dismissAnimation = AnimationUtils.loadAnimation(c,
                R.anim.menu_dismiss_anim);
    }

    /** Hooks of the subclasses: rebuild the items, and wire the lists. */
    public void refreshMenu() {
    }

    public void setupListeners() {
    }

    /** Menu shown in a window of width x height; menuHeight is the height of the item pages. */
    protected final void applyLayoutSize(int width, int height, int menuHeight) {
        // The popup size is set equal to the window size.
        windowWidth = popupWidth = width;
        windowHeight = popupHeight = height;
    }

    /** Puts the built menu on root (the popup's content, shown by createDialog) at the bottom. */
    protected final void attachToActivity(RelativeLayout root, Activity activity) {
        rootLayout = root;
        v = root;
        // buildViews must have run first, because attachMenu adds menuContainer under root.
        attachMenu();
    }

    /**
     * Marks the selected tab title.
     */
    protected final void setTextWhite(TextView textView) {
        textView.setTextColor(this.menuContext.getResources().getColor(R.color.white));
    }

    /**
     * Resets at most one title to the normal tab colour: the non-null one whose index equals
     * previousTab. A previousTab outside 0-2 changes nothing.
     */
    protected final void applyTabColor(TextView firstText, TextView secondText, TextView thirdText, int previousTab) {
        if ((firstText != null) && (previousTab == 0)) {
            setTabTitleColor(firstText);
            return;
        }
        if ((secondText != null) && (previousTab == 1)) {
            setTabTitleColor(secondText);
            return;
        }
        if ((thirdText != null) && (previousTab == 2)) {
            setTabTitleColor(thirdText);
            return;
        }
    }

    @Override
    public final void showPopup(PopupHelper helper) {
        helper.showFullWidth();
    }

    /**
     * Rebuilds the three page lists from keys 0 to titleMap.size()-1, so both maps need the same
     * keys, as registerMenuItems sets them. A missing key, or an icon array shorter than its title
     * array, throws.
     */
    protected final void loadMenuItems(HashMap titleMap, HashMap iconMap) {
        if (this.firstItems == null) {
            this.firstItems = new ArrayList();
        }
        this.firstItems.clear();
        if (this.secondItems == null) {
            this.secondItems = new ArrayList();
        }
        this.secondItems.clear();
        if (this.thirdItems == null) {
            this.thirdItems = new ArrayList();
        }
        this.thirdItems.clear();
        // Items under a key above 2 are built but go into no list.
        for (int i = 0; i < titleMap.size(); i++) {
            int[] titleResIds = (int[]) titleMap.get(i);
            int[] iconResIds = (int[]) iconMap.get(i);
            int length = titleResIds.length;
            for (int j = 0; j < length; j++) {
                com.belrerio.android.browser.ui.menu.MenuItem menuItem = new MenuItem();
                menuItem.title = titleResIds[j];

                // the last settings item takes its icon from the current state
                if (i == 1 && j == 7) {
                    iconResIds[j] = MenuHelper.getUserAgentIconRes();
                }

                // itemNumber carries the icon resource id, the same value passed to loadIcon.
                menuItem.itemNumber = iconResIds[j];
                menuItem.icon = BrowserUtils.loadIcon(menuItem.itemNumber);
                if (i == 0) {
                    this.firstItems.add(menuItem);
                } else if (i == 1) {
                    this.secondItems.add(menuItem);
                } else if (i == 2) {
                    this.thirdItems.add(menuItem);
                }
            }
        }
        // Runs after the lists are filled but before the adapters are created or notified, so
        // subclass edits made through setMenuItem show up in the same pass.
        onMenuBuilt();
        // On the first call all three adapters are null, and buildViews must already have created
        // the grids. Later calls only notify the existing adapters; the lists were cleared and
        // refilled rather than replaced, so they are the same objects the adapters were given at
        // creation.
        if ((this.firstAdapter == null) && (this.secondAdapter == null) && (this.thirdAdapter == null)) {
            this.firstAdapter = new GridMenuAdapter(this.menuContext, this.firstItems, this.enabled, 0);
            this.firstPageGrid.setAdapter(this.firstAdapter);
            this.secondAdapter = new GridMenuAdapter(this.menuContext, this.secondItems, this.enabled, 1);
            this.secondPageGrid.setAdapter(this.secondAdapter);
            this.thirdAdapter = new GridMenuAdapter(this.menuContext, this.thirdItems, this.enabled, 2);
            this.thirdPageGrid.setAdapter(this.thirdAdapter);
            return;
        } else {
            this.firstAdapter.notifyDataSetChanged();
            this.secondAdapter.notifyDataSetChanged();
            this.thirdAdapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Builds the view tree without attaching it: a vertical menuContainer (orientation 1) holding
     * the tab bar above a row with the pager. It uses both context and menuContext, so menuContext
     * must be set first.
     */
    public void buildViews(Context context) {
        this.menuContainer = new LinearLayout(context);
        this.menuContainer.setOrientation(1);
        GridView tabGridView = new GridView(this.menuContext);
        // Three equal tab columns, 36 dp high, with a transparent selector.
        tabGridView.setLayoutParams(new ViewGroup.LayoutParams(-1, BrowserUtils.dipToPx(this.menuContext, 36.0F)));
        tabGridView.setSelector(R.color.transparent);
        tabGridView.setNumColumns(3);
        tabGridView.setStretchMode(2);
        tabGridView.setVerticalSpacing(1);
        this.tabGrid = tabGridView;
        this.tabLineLayout = new MenuLineLayout(this.menuContext, null);
        tabLineLayout.setHandler(menuHandler);

        indicatorContainer = new LinearLayout(this.menuContext);
        indicatorDot = new ImageView(this.menuContext);

        indicatorDot.setBackgroundDrawable(BrowserUtils
                .getDrawable(R.drawable.home_bottom_dian_on));

        // The indicator dot is 60 scaled units wide and 3 high.
        int w = BrowserUtils.scaleToScreen(60, AppState.currentActivity);
        indicatorHeight = BrowserUtils.scaleToScreen(3, AppState.currentActivity);

        indicatorContainer.addView(indicatorDot, w, indicatorHeight);
        tabLineLayout.addView(indicatorContainer);

        this.tabBar = new LinearLayout(this.menuContext);
        tabBar.setOrientation(LinearLayout.VERTICAL);
        tabBar.setBackgroundDrawable(BrowserUtils
                .getDrawable(R.drawable.menu_tab_bg));
        tabBar.setLayoutParams(new ViewGroup.LayoutParams(-1, BrowserUtils.dipToPx(this.menuContext, 45.0F)));
        tabBar.addView(tabGrid);
        // Added at the indicator's height, so the line row is exactly as tall as the dot. The
        // MarginLayoutParams cast that follows works only after this addView, because LinearLayout
        // gives its children LinearLayout.LayoutParams.
        tabBar.addView(tabLineLayout, -1, indicatorHeight);

        ((ViewGroup.MarginLayoutParams) tabLineLayout.getLayoutParams()).bottomMargin = BrowserUtils
                .scaleToScreen(5, AppState.currentActivity);

        this.firstPageGrid = createGridView();
        this.secondPageGrid = createGridView();
        this.thirdPageGrid = createGridView();
        this.menuContainer.addView(this.tabBar);
        this.menuPager = new MenuLayout(this.menuContext, null);
        // Software layer on API levels above 11.
        if (Build.VERSION.SDK_INT > 11) {
            menuPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        menuPager.setBackgroundDrawable(BrowserUtils.getDrawable(R.drawable.menu_content_bg));
        menuPager.setHandler(menuHandler);
        this.menuContentRow = new LinearLayout(menuContext);
        menuContentRow.setOrientation(LinearLayout.HORIZONTAL);
        // The pager fills the row's width at a height of 160 scaled units.
        menuContentRow.addView(menuPager, -1,
                BrowserUtils.scaleToScreen(160, AppState.currentActivity));

        // Added in page order, so each child index equals the page index 0-2 and matches the tab
        // indexes.
        menuPager.addView(this.firstPageGrid);
        menuPager.addView(this.secondPageGrid);
        menuPager.addView(this.thirdPageGrid);
        // tabBar.addView already turned tabGrid's plain params into LinearLayout.LayoutParams,
        // which is why the topMargin cast after this line is valid.
        this.menuContainer.addView(menuContentRow);
        ((ViewGroup.MarginLayoutParams) this.tabGrid.getLayoutParams()).topMargin = 3;
    }

    /**
     * Normal colour for unselected tab titles.
     */
    protected final void setTabTitleColor(TextView textView) {
        textView.setTextColor(this.menuContext.getResources().getColor(R.color.menu_tab_title));
    }

    public void onUpdate() {
    }

    protected void onMenuBuilt() {
    }

    /**
     * Wraps menuContainer in a new popupContainer aligned to the bottom (rule 12 is
     * ALIGN_PARENT_BOTTOM, -2 is WRAP_CONTENT) and adds it to rootLayout so that it fills the
     * root. Call it once per build: a second call adds menuContainer while it still has a parent,
     * which Android rejects with IllegalStateException.
     */
    protected final void attachMenu() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -2, -2);
        layoutParams.addRule(12);

        this.popupContainer = new RelativeLayout(this.menuContext);

        if (Build.VERSION.SDK_INT > 11) {
            menuContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        popupContainer.addView(menuContainer, layoutParams);

        rootLayout.addView(popupContainer, new RelativeLayout.LayoutParams(-1,
                -1));

        // Read back after addView, because rootLayout creates the RelativeLayout params that carry
        // the margin; the bottom margin is 37 scaled units.
        popupLayoutParams = ((ViewGroup.MarginLayoutParams) popupContainer.getLayoutParams());
        popupLayoutParams.bottomMargin = BrowserUtils.scaleToScreen(37,
                AppState.currentActivity);
    }

    /**
     * Fills the tab grid from the browser_menu string array and keeps its first three items as the
     * tab title views. The casts require TabMenuAdapter to return TextViews at positions 0-2.
     * Needs tabGrid from buildViews, and must run before setCurrentTab.
     */
    protected final void bindTabViews() {
        String[] tabTitles = this.menuContext.getResources().getStringArray(R.array.browser_menu);
        this.tabAdapter = new TabMenuAdapter(this.menuContext, tabTitles);
        this.tabGrid.setAdapter(this.tabAdapter);
        this.firstTabText = ((TextView) this.tabGrid.getItemAtPosition(0));
        this.secondTabText = ((TextView) this.tabGrid.getItemAtPosition(1));
        this.thirdTabText = ((TextView) this.tabGrid.getItemAtPosition(2));
    }

    /**
     * Clears first, so repeated calls leave exactly keys 0-2. Must run before
     * loadMenuItems(titleMap, iconMap).
     */
    public final void registerMenuItems() {
        this.titleMap.clear();
        this.iconMap.clear();
        this.titleMap.put(0, this.titleResIds);
        this.iconMap.put(0, this.iconResIds);

        this.titleMap.put(1, this.settingTitleResIds);
        this.iconMap.put(1, this.settingIconResIds);

        this.titleMap.put(2, this.cloudTitleResIds);
        this.iconMap.put(2, this.cloudIconResIds);
    }
}
