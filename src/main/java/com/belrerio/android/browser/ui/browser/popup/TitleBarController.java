/*
 * Binds the browser page's title bar views, found once in the constructor, and routes their taps:
 * the quick-menu area opens a MenuPopup whose row positions map through onQuickMenuItem to page
 * controller actions, the bookmark icon opens the add-bookmark popup for AppState.mainWebView, and
 * mainIdImage brings the toolbar back. Title and progress are pulled rather than pushed: refresh
 * and setCurrentTab read the current tab from the TabManager singleton and the load state of
 * AppState.mainWebView. refreshDropdown rebuilds a one-entry offer list from the current
 * TabController's nextPage and creates its ListView, adapter and PopupWindow on first use, reusing
 * them afterwards. The quick menu's popup is kept in the static BrowserTabController.popupWindow
 * field, and both the item listener and the dismiss listener go through it.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.ItemInfo;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.ui.browser.MyProgressBar;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.popup.MenuPopup;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

/**
 * Title bar of the browser page: safe icon, title (tap opens the URL entry), bookmark button,
 * window button, quick-menu dropdown (reload, cloud fast, read later, close window), the list of
 * page offers (next page) and the load progress. In fullscreen only mainIdImage stays.
 */
public final class TitleBarController {
    public Activity activity;
    public BrowserTabController pageController;
    /** The same bar: its window button is also reached as floatPanel.controls.windowButton. */
    public TitleBarController controls = this;
    public View mainTitleLayout, titleLayout, backgroundView, quickMenuLayout;
    public ImageView bookmarkImage, quickMenuImage, mainIdImage, safeImage;
    public TextView titleText;
    public Button button, windowButton;
    public MyProgressBar progressBar;
    public ListView dropdownList;
    public PopupWindow dropdownPopup;
    public Animation pushRightOutAnimation;
    private MenuPopup menuPopup;
    private final ArrayList items = new ArrayList();
    private ItemAdapter itemAdapter;

    public TitleBarController(Activity activity, BrowserTabController pageController, View page) {
        this.activity = activity;
        this.pageController = pageController;
        mainTitleLayout = page.findViewById(R.id.browser_title_layout);
        // titleLayout and, further down, button are aliases of mainTitleLayout and windowButton,
        // so both names reach the same views.
        titleLayout = mainTitleLayout;
        backgroundView = page.findViewById(R.id.browser_title_text_layout);
        titleText = (TextView) page.findViewById(R.id.browser_title_text);
        safeImage = (ImageView) page.findViewById(R.id.browser_title_safe);
        bookmarkImage = (ImageView) page.findViewById(R.id.browser_title_bookmark);
        quickMenuLayout = page.findViewById(R.id.browser_title_quickmenu);
        quickMenuImage = (ImageView) page.findViewById(R.id.browser_title_quickmenu_img);
        mainIdImage = (ImageView) page.findViewById(R.id.browser_title_mainid);
        windowButton = (Button) page.findViewById(R.id.browser_title_window);
        button = windowButton;
        progressBar = (MyProgressBar) page.findViewById(R.id.browser_title_progress);
        quickMenuLayout.setOnTouchListener(new TitleTouchListener(this));
        bookmarkImage.setOnTouchListener(new SelectedBgTouchListener(this));
        quickMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDropdown();
            }
        });
        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens while no web view is current, because the popup needs a page to
                // bookmark.
                if (AppState.mainWebView != null) {
                    new MenuActions(TitleBarController.this.activity, AppState.mainWebView).showAddBookmarkPopup(AppState.mainWebView);
                }
            }
        });
        mainIdImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides itself, slides the toolbar in, then posts message 100 to the page
                // controller's handler after 5000 ms.
                mainIdImage.setVisibility(View.GONE);
                TitleBarController.this.pageController.showToolbarAnimation(true);
                TitleBarController.this.pageController.messageHandler.sendEmptyMessageDelayed(100, 5000L);
            }
        });
        // Starts hidden, and nothing in this class ever makes it visible again.
        mainIdImage.setVisibility(View.GONE);
        // Progress is a percentage: updateLoadProgress treats 100 as finished and hides the bar.
        progressBar.setMax(100);
    }

    public final void showSafeIcon(boolean safe) {
        safeImage.setVisibility(safe ? View.VISIBLE : View.GONE);
    }

    /** The quick menu; a shown offer list is closed instead. */
    public final void openDropdown() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
            return;
        }
        // The MenuPopup is built once and reused; its item listener first dismisses the shown
        // popup through the static field, then runs the action for the tapped row.
        if (menuPopup == null) {
            menuPopup = new MenuPopup(activity, new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    BrowserUtils.dismissPopup(BrowserTabController.popupWindow);
                    onQuickMenuItem(position);
                }
            });
        }
        // The result is stored in the static field so the item listener above can dismiss it; a
        // null result gets no dismiss listener.
        BrowserTabController.popupWindow = menuPopup.showPopup(quickMenuLayout);
        if (BrowserTabController.popupWindow != null) {
            BrowserTabController.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Positions follow the menu's row order: 0 reloads, 1 switches the mode to "BrowserView", 2
     * passes the current URL and title to openExternalLink, 3 closes the current tab; any other
     * position does nothing.
     */
    final void onQuickMenuItem(int position) {
        switch (position) {
        case 0:
            reloadPage();
            break;
        case 1:
            MenuHelper.switchMode(activity, "BrowserView");
            break;
        case 2:
            pageController.openExternalLink(pageController.getCurrentUrl(), pageController.getCurrentTitle());
            break;
        case 3:
            pageController.closeCurrentTab();
            break;
        default:
            break;
        }
    }

    /** Rebuilds the page offers (next page) and shows them under the bar, or closes the list. */
    public final void refreshDropdown() {
        // The list is rebuilt from scratch on each call, so it holds at most the one next-page
        // entry.
        items.clear();
        // getCurrentTab is asked only when at least one tab exists; with no tab, no TabController
        // or no nextPage, the list stays empty.
        TabHistoryStack tab = TabManager.getInstance().getTabCount() == 0 ? null : TabManager.getInstance().getCurrentTab();
        TabController tc = tab == null ? null : tab.currentTab;
        if (tc != null && tc.nextPage != null) {
            ItemInfo item = new ItemInfo();
            item.title = activity.getString(R.string.next_page);
            item.name = tc.nextPage;
            item.logImg = R.drawable.browser_next_page_tip_icon;
            items.add(item);
        }
        // An empty list closes a showing popup and returns before anything is created, so the
        // popup objects only exist once an offer has appeared.
        if (items.isEmpty()) {
            if (dropdownPopup != null && dropdownPopup.isShowing()) {
                dropdownPopup.dismiss();
            }
            return;
        }
        // On first use the ListView, adapter and focusable popup are created; later calls only
        // notify the adapter, because the adapter was given this same items list.
        if (dropdownList == null) {
            dropdownList = new ListView(activity);
            itemAdapter = new ItemAdapter(activity, items);
            itemAdapter.setHandler(pageController.messageHandler);
            dropdownList.setAdapter(itemAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The row's name field holds the nextPage value, which is opened in the
                    // current tab's stack.
                    dropdownPopup.dismiss();
                    TitleBarController.this.pageController.openUrlInTabStack(TabManager.getInstance().getCurrentTab(),
                            ((ItemInfo) items.get(position)).name);
                }
            });
            dropdownPopup = new PopupWindow(dropdownList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dropdownPopup.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.browser_title_selected_bg));
        }
        itemAdapter.notifyDataSetChanged();
        // Shown only when it is not already showing and the bar is attached to a window (non-null
        // token), since a dropdown needs an attached anchor.
        if (!dropdownPopup.isShowing() && mainTitleLayout.getWindowToken() != null) {
            dropdownPopup.showAsDropDown(mainTitleLayout);
        }
    }

    /** Title, safe icon and progress of the current page. */
    public final void refresh() {
        // With no tabs the title is left unchanged, but the progress is still updated.
        TabHistoryStack tab = TabManager.getInstance().getTabCount() == 0 ? null : TabManager.getInstance().getCurrentTab();
        if (tab != null) {
            updateTitleFromTab(tab);
        }
        updateLoadProgress();
    }

    public final void updateLoadProgress() {
        SelectionWebView webView = AppState.mainWebView;
        // the progress the chrome client last reported (ProgressTask plays it for prefetched pages)
        int progress = webView == null || webView.isLoadingFinished ? 100 : webView.loadProgress;
        // A missing web view or one that has finished loading counts as 100. For example,
        // loadProgress 42 shows the bar at 42 of 100, while 100 or more hides it.
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    public final void updateTitleFromTab(TabHistoryStack tab) {
        // Title fallbacks run in this order: the web view's title, then tabState.title, then
        // tabState.url. Empty strings count as missing, and a null tab or module clears the text.
        SelectionWebView webView = tab == null ? null : tab.getCurrentModule();
        String title = null;
        if (webView != null) {
            title = webView.getTitle();
            if (title == null || "".equals(title)) {
                title = webView.tabState.title;
            }
            if (title == null || "".equals(title)) {
                title = webView.tabState.url;
            }
        }
        titleText.setText(title == null ? "" : title);
    }

    /**
     * Does the same as refresh for a given tab; a null tab clears the title.
     */
    public final void setCurrentTab(TabHistoryStack tab) {
        updateTitleFromTab(tab);
        updateLoadProgress();
    }

    public final void reloadPage() {
        // Reload is delegated to the page controller's menu action.
        pageController.performMenuAction();
    }

    /** Slides the bar out; HideOnAnimationEnd hides it at the end. */
    public final void hideTitle() {
        // The layout stays visible while the animation runs; the listener acts when it ends.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.title_dismiss_anim);
        animation.setAnimationListener(new HideOnAnimationEnd(this));
        mainTitleLayout.startAnimation(animation);
    }
}
