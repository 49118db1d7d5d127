/*
 * Carries out the browser's menu commands for one Activity. handleMenuItem maps a numeric menu id
 * to sharing, text selection, a night-mode and UI reset, the bookmark popup, the bookmark/history
 * or download screens, or exit. The popup built by showAddBookmarkPopup stores its PopupWindow in
 * a shared field and hands a BookmarkMenuClickListener back to this object, which calls
 * shareCurrentPage, addQuickLink and getPageUrl and writes shortcutName. Most commands read the
 * current page from AppState.mainWebView. toggleMode flips the two fullscreen flags in AppState,
 * saves the result and asks the BrowserActivity to re-layout.
 */
package com.belrerio.android.browser.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.SelectText;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.ui.download.DownloadActivity;
import com.belrerio.android.browser.ui.home.BookmarkHistoryMostvisitiedActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles actions triggered by the Menu items.
 * 
 */
public final class MenuActions {

    /**
     * The activity.
     */
    Activity activity;

    /**
     * The page.
     */
    private SelectionWebView page = null;

    /**
     * The bookmark adder.
     */
    BookmarkManager bookmarkAdder;

    /**
     * Written by BookmarkMenuClickListener when it creates a desktop shortcut; holds the last
     * shortcut label, which is the page title, or the URL when the title is null.
     */
    String shortcutName;
    /**
     * The settings.
     */
    public SettingManager settings;

    /**
     * The guide dialog.
     */
    public Dialog guideDialog;

    /**
     * PopupWindow of the add-bookmark popup; set in showAddBookmarkPopup and dismissed by
     * BookmarkMenuClickListener on every tap, so it stays null until the popup has been shown
     * once.
     */
    PopupWindow popupWindow;

    /**
     * Instantiates a new menu item actions.
     * 
     * @param activity
     *            the activity
     */
    public MenuActions(Activity activity) {
        this.activity = activity;
        bookmarkAdder = new BookmarkManager();
        settings = SettingManager.getInstance(this.activity);
    }

    /**
     * Instantiates a new menu item actions.
     * 
     * @param activity
     *            the activity
     * @param page
     *            the page
     */
    public MenuActions(Activity activity, SelectionWebView page) {
        this.activity = activity;
        this.page = page;
        bookmarkAdder = new BookmarkManager();
        settings = SettingManager.getInstance(this.activity);
    }

    /**
     * Find first free slot.
     * 
     * @return the int
     */
    private static int findFreeQuickLinkSlot() {
        // Returns 0 when the map is empty and also when every key "0" through "7" is taken;
        // otherwise it returns the lowest missing key, e.g. keys {"0","1","3"} give 2.
        int firstSlotNumber = 0;
        HashMap<String, String> quickLinks = QuickLinkManager.getInstance()
                .loadLinkMap();
        if (quickLinks.size() > 0) {
            // Slot keys are checked in order as decimal strings such as "3", the same form
            // addQuickLink gives item.position.
            for (int quickLinkSlot = 0; quickLinkSlot < 8; quickLinkSlot++) {
                if (!quickLinks.containsKey(String.valueOf(quickLinkSlot))) {
                    firstSlotNumber = quickLinkSlot;
                    break;
                }
            }
        }
        return firstSlotNumber;
    }

    /**
     * Gets the page url.
     * 
     * @param localPage
     *            the page
     * @return the page url
     */
    static String getPageUrl(SelectionWebView localPage) {
        // Prefers getLastUrl() and falls back to tabState.url when that is null.
        String url = null;
        if (localPage != null) {
            url = localPage.getLastUrl();
        }
        if (url == null)
            url = localPage.tabState.url;

        return url;
    }

    private void showBackForwardGuidance() {
        ConfigPrefs confPrefs = ConfigPrefs.getInstance();

        // The default is true, so the hint shows on the first fullscreen entry; the flag is then
        // saved as false, so later toggles skip it.
        if (confPrefs.getBoolean("isShowBackForwardGuidance", true)) {
            GuideDialog dialog = new GuideDialog(activity, false);
            dialog.showReadModeHint();
            // Keeps a reference to the shown dialog in the public guideDialog field.
            guideDialog = dialog.show();
            // persist it so that we don't show guidance again.
            ConfigPrefs confPrefs2 = ConfigPrefs.getInstance();
            confPrefs2.setBoolean("isShowBackForwardGuidance", false);
        }
    }

    /**
     * Clear browsing data.
     */
    public final void clearBrowsingData() {
        // Toggles the ad flag, reapplies the current night-mode flag first to the main view and
        // then to all views, resets the browser UI, and saves setting 10 as that flag plus "$2",
        // e.g. "false$2".
        MenuHelper.toggleAdFlag();
        if (AppState.mainWebView != null) {
            BrowserActionManager.setNightModeWebView(AppState.mainWebView,
                    AppState.isNightModeEnabled);
        }
        BrowserActionManager.applyNightModeToAll(AppState.isNightModeEnabled);
        settings.resetBrowserUi();
        settings.saveSettingValue(10,
                String.valueOf(AppState.isNightModeEnabled) + "$2");
    }

    /**
     * Handle menu item.
     * 
     * @param menuItemId
     *            the menu item id
     */
    public final void handleMenuItem(int menuItemId) {
        // In incognito mode item 4 (the add-bookmark popup) returns at once; all other items run
        // as usual.
        if (AppState.isIncognito
                && (menuItemId == 4
                        && AppState.currentActivity.getClass() == BrowserActivity.class
                        || menuItemId == 4)) {
            return;
        }
        switch (menuItemId) {
        case 0:
            // Item 0 does nothing unless the hosting activity is a BrowserActivity.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).browserPage.performMenuAction();
            }
            break;

        case 3:
            clearBrowsingData();
            break;

        case 4:
            showAddBookmarkPopup(AppState.mainWebView);
            break;

        case 5:
            @SuppressWarnings("rawtypes")
            Class object = BookmarkHistoryMostvisitiedActivity.class;
            Bundle intentArgs = new Bundle();
            // Opens the bookmark/history screen with the extra tab set to "0".
            intentArgs.putString("tab", "0");
            MenuHelper.startActivityWith(intentArgs, activity, object);
            break;

        case 6:
            @SuppressWarnings("rawtypes")
            Class objectDown = DownloadActivity.class;
            MenuHelper.startActivityWith(null, activity, objectDown);
            break;

        case 7:
            HomeManager.getHomeManagerObject().exitAction(false);
            break;

        case 1:

            // url stays "" when there is no main view, tab state or URL, and the map still gets
            // the "url" key.
            String url = "";
            try {
                if (AppState.mainWebView != null
                        && AppState.mainWebView.tabState != null
                        && AppState.mainWebView.tabState.url != null)
                    url = URLEncoder.encode(
                            AppState.mainWebView.tabState.url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Map<String, String> intentMap = new HashMap<String, String>();
            intentMap.put("url", url);
            try {
                if(AppState.mainWebView != null) {
                    String titleStr = "";
                    SelectionWebView page = AppState.mainWebView;
                    // The title falls back to the tab URL and then to the app name string. Both
                    // url and title are URL-encoded in UTF-8, so e.g. "a b" becomes "a+b".
                    if(page.tabState.title != null){
                        titleStr = page.tabState.title;
                    }else if(page.tabState.url != null){
                        titleStr = page.tabState.url;
                    }else{
                        titleStr = activity.getString(R.string.browser_name);
                    }
                    titleStr = URLEncoder.encode(titleStr, "UTF-8");
                    if (!("".equals(titleStr)))
                        intentMap.put("title", titleStr);
                }
                
            } catch (UnsupportedEncodingException use) {
                String logmsg = "UnsupportedEncodingException:" + use.getMessage();
                // If encoding the title fails, the title is left out of the map and sharing still
                // goes ahead with the url alone.
                BrowserUtils.noOp();
            }

            BrowserActionManager.shareToTwitter(intentMap);
            break;

        case 2:
            // On API 11 and above the view only gets isTextSelectionMode set and the user is told
            // to long-press; older versions drive the SelectText view directly.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.browser_longclick_select_text),
                        Toast.LENGTH_LONG).show();
                if (AppState.mainWebView != null) {
                    AppState.mainWebView.isTextSelectionMode = true;
                }
            } else {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.choicetext_success), Toast.LENGTH_LONG).show();
                if (AppState.mainWebView != null) {
                    // The SelectText view is looked up in AppState.currentActivity once and cached
                    // in AppState for later calls.
                    if (AppState.selectTextView == null) {
                        AppState.selectTextView = (SelectText) AppState.currentActivity
                                .findViewById(R.id.selectText);
                    }
                    AppState.selectTextView.setWebView(AppState.mainWebView);
                    AppState.selectTextView.startSelection();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Adds the quick link.
     * 
     * @param onPage
     *            the on page
     * @param pageTitle
     *            the page title
     * @param strippedUrl
     *            the stripped url
     */
    public final void addQuickLink(int onPage, String pageTitle,
            String strippedUrl) {

        // Adds a link only while fewer than 8 are stored; with 8 or more it shows an overflow
        // dialog instead.
        HashMap<String, String> quickLinks = QuickLinkManager.getInstance()
                .loadLinkMap();
        if (quickLinks.size() < 8) {
            QuickLinkItem item = new QuickLinkItem();

            item.title = pageTitle;
            // onPage 1 stores the given URL; any other value stores AppState.currentTitle as the
            // URL.
            item.url = (onPage != 1) ? AppState.currentTitle
                    : strippedUrl;

            // position is the slot string from findFreeQuickLinkSlot, e.g. "2".
            item.position = "" + findFreeQuickLinkSlot();
            QuickLinkManager.getInstance().addLink(item);
        } else {
            TextView message = new TextView(activity);
            message.setGravity(Gravity.CENTER);
            message.setTextSize(20);
            message.setTextColor(activity.getResources().getColor(
                    R.color.white));
            message.setPadding(0, 15, 0, 15);
            message.setText(R.string.quicklink_overflow_msg);
            // The OK button only dismisses the dialog; nothing is stored in this branch.
            new AlertDialog.Builder(activity)           
                    .setTitle(R.string.quicklink_overflow_title).setView(message)
                    .setPositiveButton(R.string.ok2,
                            new DismissDialogListener(this)).show();
        }
    }

    /**
     * Adds the current page as a bookmark.
     * 
     * @param context
     *            the context
     * @param shareType
     *            the page type
     */
    public final void shareCurrentPage(Activity context, int shareType) {
        // Adds a bookmark. Type 1 takes the page URL and appends "#HWMINIRSS_RSS" when
        // the page flags have bit 1 (RSS). Type 2 uses AppState.currentTitle as the URL. Any
        // other type leaves URL and title as "".
        String strippedUrl = "";
        String pageTitle = "";
        SelectionWebView localPage = AppState.mainWebView;

        switch (shareType) {
        case 1:
            if (localPage != null) {
                // The RSS branch builds on tabState.url directly, while the non-RSS branch goes
                // through getPageUrl, which prefers getLastUrl.
                strippedUrl = BrowserUtils.matchesFlags(
                        1,
                        localPage.tabState.flags)
                        ? localPage.tabState.url + "#HWMINIRSS_RSS"
                        : getPageUrl(AppState.mainWebView);
                pageTitle = localPage.tabState.title;
            }
            break;
        case 2:
            strippedUrl = AppState.currentTitle;
            if (localPage != null && localPage.tabState != null) {
                pageTitle = localPage.tabState.title;
            }
            break;
        default:
            break;
        }

        // Nothing is added without a page and its tabState. An unknown type still adds an
        // entry with empty URL and title.
        if (strippedUrl != null && localPage != null
                && localPage.tabState != null) {
            bookmarkAdder.addBookmarkFromBrowser(context, pageTitle,
                    strippedUrl, 0);
        }
    }

    /**
     * Show add bookmark popup.
     * 
     * @param page
     *            the page
     */
    public final void showAddBookmarkPopup(SelectionWebView page) {
        // Inflates the popup layout and wires its three items to one listener. It then shows the
        // popup full-size, attached to the view with id R.id.browser in the activity.
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                R.layout.pop_addbookmark_selector, null, false);

        LinearLayout layout_addBookmark = (LinearLayout) layout
                .findViewById(R.id.bookmark_add_Bookmark);
        LinearLayout layout_addQuickLink = (LinearLayout) layout
                .findViewById(R.id.add_quicklink);
        LinearLayout layout_addDesktop = (LinearLayout) layout
                .findViewById(R.id.bookmark_desktop);

        // One listener serves all three items and tells them apart by view id; it receives page,
        // but its desktop-shortcut branch reads AppState.mainWebView instead.
        BookmarkMenuClickListener bmc = new BookmarkMenuClickListener(this,
                page);
        layout_addBookmark.setOnClickListener(bmc);
        layout_addBookmark.setOnTouchListener(BrowserBaseActivity.menuIconTouchListener);

        layout_addQuickLink.setOnClickListener(bmc);
        layout_addQuickLink.setOnTouchListener(BrowserBaseActivity.menuIconTouchListener);

        layout_addDesktop.setOnClickListener(bmc);
        layout_addDesktop.setOnTouchListener(BrowserBaseActivity.menuIconTouchListener);

        PopupHelper pw = new PopupHelper(activity.findViewById(R.id.browser));
        // popupWindow must be set here before any item can be tapped, because the listener
        // dismisses it first thing.
        popupWindow = pw.attachContent(layout);
        pw.showFull();
    }

    /**
     * Toggle mode.
     * 
     * @param modeCloudServer
     *            the mode cloud server
     */
    public final void toggleMode(int modeCloudServer) {
        // Mode 1 drives browserPage and mode 0 drives homePage. activity is cast to
        // BrowserActivity without a check, so a different activity type throws ClassCastException.
        if (modeCloudServer == 1) {
            // Entering requires both flags to be false; if either is true, both are cleared and
            // the mode is left, so a mismatched pair always resolves to off.
            if (AppState.isFullscreenMode == false
                    && AppState.isFullscreenActive == false) {
                showBackForwardGuidance();
                AppState.isFullscreenMode = true;
                AppState.isFullscreenActive = true;
                // enterMode is skipped when browserPage is null or inactive, but the flags still
                // change.
                if (((BrowserActivity) activity).browserPage != null
                        && ((BrowserActivity) activity).browserPage.isActive()) {
                    ((BrowserActivity) activity).browserPage.enterMode(true);
                }
            } else {
                AppState.isFullscreenMode = false;
                AppState.isFullscreenActive = false;
                if (((BrowserActivity) activity).browserPage != null
                        && ((BrowserActivity) activity).browserPage.isActive()) {
                    ((BrowserActivity) activity).browserPage.exitMode(false);
                }
            }
        } else if (modeCloudServer == 0) {
            if (AppState.isFullscreenMode == false
                    && AppState.isFullscreenActive == false) {
                showBackForwardGuidance();
                AppState.isFullscreenMode = true;
                AppState.isFullscreenActive = true;
                ((BrowserActivity) activity).homePage.setBottomVisible(false);
            } else {
                AppState.isFullscreenMode = false;
                AppState.isFullscreenActive = false;
                ((BrowserActivity) activity).homePage.showBottomBar(false);
            }
        }
        // Runs for any argument; values other than 0 and 1 change no flags but still save the
        // setting and refresh the layout.
        SettingManager.getInstance(activity).saveBooleanSetting(
                AppState.isFullscreenMode);
        ((BrowserActivity) activity).onLayoutRefresh();
    }

}
