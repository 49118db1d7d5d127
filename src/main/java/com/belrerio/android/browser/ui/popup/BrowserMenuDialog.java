/*
 * Builds the browser's menu popup as a full-screen overlay holding a copy of the input bar at the
 * top, a bottom bar, and three grids of items. The constructor resets the global group index and
 * calls buildViews. buildViews attaches a root layout to the current BrowserActivity or else
 * AppState.sharedActivity, inflates both bars, creates the settings, tab-helper and menu-action
 * helpers, and calls refreshMenu to load items and wire the grid listeners. createDialog plays the
 * entry animation and restores title colors before showing. dismissWithAnimation plays the exit
 * animations and posts a delayed message to the handler. Item icons and labels follow AppState
 * flags through onMenuBuilt and refreshMenu.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.browserbottom.BottomMenuView;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.updatemenu.UpdateMenuController;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Menu popup with three item groups, selected through currentTab 0 to 2. The active group is
 * tracked globally in AppState.browserMenuTabIndex.
 */
public final class BrowserMenuDialog extends BrowserMenuPopup {
    
    private final int initialTab = 1;
    
    /**
     * Fields are set before buildViews, which passes tabManager to BottomMenuView and menuContext
     * to SettingManager; initAnimations runs last and loads the entry and exit animations used
     * later.
     */
    public BrowserMenuDialog(Context context, Handler handler, BrowserTabController tabManager) {
        this.menuContext = context;
        this.handler = handler;
        this.tabManager = tabManager;
        // Each new menu starts on group 0. ActionItemClickListener reads browserMenuTabIndex to decide
        // which group a click belongs to.
        AppState.browserMenuTabIndex = 0;
        popupVisible = true;
        buildViews(context);
        initAnimations(context);
    }


    /**
     * Resets currentTab to 0 but not AppState.browserMenuTabIndex. The first title is whitened
     * only if TabSelectListener has captured it and the global index is not 0; the second and
     * third titles, when known, get setTabTitleColor.
     */
    @Override
    public Dialog createDialog(Activity parent) {
        // Animate the main popup content in to the view
        menuContainer.startAnimation(super.showAnimation);
        // Reset popup mode
        currentTab = 0;

        if (firstTabText != null && AppState.browserMenuTabIndex != 0) {
            setTextWhite(firstTabText);
        }
        setDialogSize(popupWidth, popupHeight);

        if (secondTabText != null) {
            setTabTitleColor(secondTabText);
        }
        if (thirdTabText != null) {
            setTabTitleColor(thirdTabText);
        }
        return super.createDialog(parent);
    }


    /**
     * The third argument is 2.5 item rows: with scaleFactor 1.5, itemHeight is (int)64.5 = 64 and
     * the value is 160. The height loses 25 scaled units (for example, 800 becomes (int)762.5 =
     * 762) in these cases: in either fullscreen state when renderMode is 1, and outside fullscreen
     * when renderMode is not 2. Otherwise the full screenHeight is used.
     */
    public void updateLayoutSize() {
        int itemHeight = (int) (43.0F * AppState.scaleFactor);
        if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
            if (AppState.renderMode != 1) {
                applyLayoutSize(AppState.screenWidth, AppState.screenHeight, (int) (itemHeight * 2.5));
            } else {
                applyLayoutSize(AppState.screenWidth, (int) (AppState.screenHeight - 25.0F
                        * AppState.scaleFactor), (int) (itemHeight * 2.5));
            }
        } else {
            if (AppState.renderMode != 2) {
                applyLayoutSize(AppState.screenWidth, (int) (AppState.screenHeight - 25.0F
                        * AppState.scaleFactor), (int) (itemHeight * 2.5));
            } else {
                applyLayoutSize(AppState.screenWidth, AppState.screenHeight, (int) (itemHeight * 2.5));
            }
        }
    }


    /**
     * The showAnimation and hideAnimation set here are this class's own fields and shadow the
     * parent's; createDialog and dismissWithAnimation reach the parent's animations through super.
     */
    @Override
    public void initAnimations(Context context) {
        super.initAnimations(context);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.title_show_anim);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.title_dismiss_anim);
    }


    /**
     * Does nothing unless the dialog exists and is showing. With both exit animations loaded, the
     * dialog is not dismissed here: the input bar and menu animate out, and message 123123 goes to
     * the handler 50 ms later. Without them it is dismissed at once.
     */
    public void dismissWithAnimation() {
        if (dialog != null && dialog.isShowing()) {
            if (hideAnimation != null && super.dismissAnimation != null) {
                contentView.startAnimation(hideAnimation);
                menuContainer.startAnimation(super.dismissAnimation);
                handler.sendEmptyMessageDelayed(123123, 50L);
            } else {
                dialog.dismiss();
            }
        }
    }

    public RelativeLayout addressLayout;

    public RelativeLayout searchLayout;

    public TextView addressText;

    /**
     * Read after rootLayout.addView supplied default RelativeLayout params;
     * RelativeLayout.LayoutParams extends MarginLayoutParams, so the cast holds.
     */
    public ViewGroup.MarginLayoutParams contentParams;

    public BottomMenuView bottomBar;

    private BrowserTabController tabManager;

    /**
     * Receives group 2 taps from ActionItemClickListener; null until buildViews creates it.
     */
    public UpdateMenuController tabHelper = null;

    /**
     * Receives group 0 taps and toggleMode calls; created last in buildViews, so it is still null
     * while the first refreshMenu runs.
     */
    public MenuActions menu;

    public SettingManager settingsManager;

    public Animation showAnimation;

    public Animation hideAnimation;

    /**
     * The inflated input bar; dismissWithAnimation animates it out with hideAnimation while
     * menuContainer uses the parent's dismiss animation.
     */
    public View contentView;


    @Override
    public void buildViews(Context context) {
        super.buildViews(context);

        // The root fills the parent and, through DialogClickListener, turns any tap that no child
        // view handles into an animated dismiss.
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        // The same choice, the current activity if it is a BrowserActivity and
        // AppState.sharedActivity otherwise, is repeated for tabHelper, bottomBar and menu.
        if (AppState.currentActivity instanceof BrowserActivity) {
            attachToActivity(rootLayout, AppState.currentActivity);
        } else {
            attachToActivity(rootLayout, AppState.sharedActivity);
        }

        // Sizes depend only on AppState screen dimensions and mode flags at build time; later
        // changes are not picked up unless updateLayoutSize runs again.
        updateLayoutSize();

        // Initialize managers
        settingsManager = SettingManager.getInstance(menuContext);

        // Initialize tab helper with the popup dialog
        if (AppState.currentActivity instanceof BrowserActivity) {
            // Receives dialog as it stands at this point in initViews.
            tabHelper = new UpdateMenuController(AppState.currentActivity, dialog);
        } else {
            tabHelper = new UpdateMenuController(AppState.sharedActivity, dialog);
        }


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view has no layout params until it is added to
        // rootLayout.
        contentView = inflater.inflate(R.layout.home_input, null);
        LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.rela_input);
        topLayout.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.browser_top_fullscreen_bg, false));
        addressLayout = (RelativeLayout) contentView.findViewById(R.id.input_address_layout);
        addressLayout.setBackgroundResource(R.drawable.browser_input_selector_on);

        searchLayout = (RelativeLayout) contentView.findViewById(R.id.search_layout);
        searchLayout.setBackgroundResource(R.drawable.browser_input_selector_on);

        addressText = (TextView) contentView.findViewById(R.id.input_address_text);

        rootLayout.addView(contentView);
        // Determine main popup layout parameters
        contentParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();

        View bottomBarView = inflater.inflate(R.layout.browser_bottom_for_menu, null);
        // 37 dp converted to pixels for the current activity, full width, pinned to the bottom of
        // rootLayout.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                BrowserUtils.dpIntToPx(37, AppState.currentActivity));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomBarView, barParams);
        if (AppState.currentActivity instanceof BrowserActivity) {
            // The else branch casts AppState.sharedActivity, so it must hold a BrowserActivity
            // whenever the current activity is not one.
            bottomBar = new BottomMenuView((BrowserActivity) AppState.currentActivity, this.tabManager, bottomBarView);
        } else {
            bottomBar = new BottomMenuView((BrowserActivity) AppState.sharedActivity, this.tabManager, bottomBarView);
        }
        // Set up list views
        bindTabViews();

        // Capture clicks on the dialog view itself
        rootLayout.setOnClickListener(new DialogClickListener(this));

        // Runs after bindTabViews and before menu is created; it attaches listeners to tabGrid and
        // the three page grids.
        refreshMenu();

        // Initialize menu action handler
        if (AppState.currentActivity instanceof BrowserActivity) {
            menu = new MenuActions(AppState.currentActivity);
        } else {
            menu = new MenuActions(AppState.sharedActivity);
        }
    }

    @Override
    public void refreshMenu() {
        // Items are registered and loaded into titleMap and iconMap before the dialog is sized
        // from popupWidth and popupHeight.
        registerMenuItems();
        loadMenuItems(titleMap, iconMap);
        setDialogSize(popupWidth, popupHeight);

        boolean isDataSaverMode = AppState.isDataSaverMode;
        SettingManager.getInstance(menuContext);
        // Setting 12 is stored as text; Boolean.parseBoolean treats null, or anything other than
        // "true" in any letter case, as false.
        boolean isPrepareRead = Boolean.parseBoolean(SettingManager.getSettingValue(12));
        SettingManager.getInstance(menuContext);
        SettingManager.getSettingValue(65);

        if (isDataSaverMode) {
            // Only icon slots 0 and 4 depend on state; the rest of cloudIconResIds is left as it is.
            cloudIconResIds[0] = R.drawable.menu_icon_internet_mode_net;
        } else {
            cloudIconResIds[0] = R.drawable.menu_icon_internet_mode_province;
        }
        if (isPrepareRead) {
            cloudIconResIds[4] = R.drawable.menu_icon_prepare_read_selected;
        } else {
            cloudIconResIds[4] = R.drawable.menu_icon_prepare_read_un;
        }

        // Group titles go to TabSelectListener, while all three page grids share one
        // ActionItemClickListener that tells them apart by AppState.browserMenuTabIndex rather
        // than by the adapter passed in.
        tabGrid.setOnItemClickListener(itemClickListener);
        firstPageGrid.setOnItemClickListener(secondaryItemClickListener);
        secondPageGrid.setOnItemClickListener(secondaryItemClickListener);
        thirdPageGrid.setOnItemClickListener(secondaryItemClickListener);
    }


    @Override
    protected void onMenuBuilt() {
        // currentTab serves as the group argument to setMenuItem, stepping through 0, 1 and 2, and
        // is left at 2 when the method returns; the third argument is the slot within the group.
        currentTab = 0;
        if (!AppState.isNightModeEnabled) {
            // Group 0 slot 3 offers the opposite of the current night mode: the night item while
            // it is off, the sun item while it is on.
            setMenuItem(R.drawable.menu_icon_night, R.string.menu_browser_night_model, 3, currentTab);
        } else {
            setMenuItem(R.drawable.menu_icon_sun, R.string.menu_browser_sun_model, 3, currentTab);
        }
        
        // Group 1 slots line up with ActionItemClickListener's positions: 1 fast page, 2 flash, 3
        // fullscreen, 5 images.
        currentTab = 1;
        if (AppState.isNoImageMode) {
            setMenuItem(R.drawable.menu_icon_image_quality, R.string.menu_browser_have_img, 5, currentTab);
        } else {
            setMenuItem(R.drawable.menu_icon_image_quality_un, R.string.menu_browser_no_img, 5, currentTab);
        }
        if(AppState.isFullscreenMode || AppState.isFullscreenActive) {
            setMenuItem(R.drawable.menu_icon_unfullscreen_normal, R.string.menu_browser_nofullscreen, 3, currentTab);
        } else {
            setMenuItem(R.drawable.menu_icon_fullscreen_normal, R.string.menu_browser_fullscreen, 3, currentTab);
        }
        if(AppState.isFlashPluginEnabled){
            // Before Froyo (API 8), the flash item always shows the unavailable icon, whatever
            // isFlashPluginEnabled is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                setMenuItem(R.drawable.menu_icon_flash_selected, R.string.menu_browser_flash_open, 2, currentTab);
            }else {
                setMenuItem(R.drawable.menu_icon_unflash_un, R.string.menu_browser_flash_open, 2, currentTab);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                setMenuItem(R.drawable.menu_icon_flash_un, R.string.menu_browser_flash_open, 2, currentTab);
            }else {
                setMenuItem(R.drawable.menu_icon_unflash_un, R.string.menu_browser_flash_open, 2, currentTab);
            }
        }
        setMenuItem(R.drawable.menu_icon_fastpage, R.string.menu_fastpage_mode, 1, currentTab);
        // Group 2 slots are 0 network mode, 2 cloud run, 3 no-trace and 4 prepare-read, each icon
        // chosen from its AppState flag.
        currentTab = 2;
        if (AppState.isCloudServiceRunning) {
            setMenuItem(R.drawable.menu_icon_cloud_run, R.string.menu_browser_cloud_run, 2, currentTab);
        } else {
            setMenuItem(R.drawable.menu_icon_cloud_run_un, R.string.menu_browser_cloud_run, 2, currentTab);
        }
        if(AppState.isDataSaverMode){
            setMenuItem(R.drawable.menu_icon_internet_mode_province, R.string.menu_browser_cloud_fast_net, 0, currentTab);            
        }else{
            setMenuItem(R.drawable.menu_icon_internet_mode_net, R.string.menu_browser_cloud_fast_net, 0, currentTab);
        }
        if (AppState.isSmartPrereadEnabled) {
            BrowserUtils.isDebugMode();
            setMenuItem(R.drawable.menu_icon_prepare_read_selected, R.string.menu_browser_prepare_read, 4, currentTab);
        } else {
            setMenuItem(R.drawable.menu_icon_prepare_read_un, R.string.menu_browser_prepare_read, 4, currentTab);
        }
        
        if(AppState.isNoTraceMode){
            setMenuItem(R.drawable.menu_icon_foot, R.string.menu_browser_Seamless, 3, currentTab);
        }else{
            setMenuItem(R.drawable.menu_icon_foot_un, R.string.menu_browser_Seamless, 3, currentTab);
        }
        
    }

    /**
     * Attached to tabGrid by refreshMenu; it switches the visible group.
     */
    AdapterView.OnItemClickListener itemClickListener = new TabSelectListener(this);

    /**
     * One shared instance serves all three page grids.
     */
    private AdapterView.OnItemClickListener secondaryItemClickListener = new ActionItemClickListener(this);
}
