/*
 * Builds and runs the home page navigation list inside a NavLayout: a hot-word and quick-link
 * header, an optional recently-read group, collapsible groups loaded by XmlNavParser, and a small
 * paged block of ads from SuggestManager's "HPG_AD" cache. The constructor measures the item
 * width, prepares layout params and colors, then calls buildNav, which calls buildGroups and
 * fillAds. Group rows are kept in a static list, so a later build can re-add them without parsing
 * again. A group's link grid is created the first time expandGroup runs for it. The static helpers
 * take the presenter as an argument and are called from the listener objects made in the field
 * initializers, and the visited-link lists are static, so all presenters share them.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.PopupHelper;
import com.belrerio.android.browser.util.XmlNavParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航列表
 * 
 */
public final class HomeNavPresenter implements NavMarker {
    /**
     * One params object, full parent width and wrap-content height, reused for the header, group
     * and ad rows added to navLayout.
     */
    private static final ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Shared cache that the main constructor empties.
     */
    public static HashMap tagCache = new HashMap();
    /**
     * Parallel lists: the TextView at index i of visitedViews was visited through a link whose
     * code is at index i of visitedCodes. markVisited and clearVisited add, move and remove
     * entries in both together so the indices stay aligned, and the stored code decides which
     * color a link goes back to.
     */
    static List visitedViews = new ArrayList();
    static List visitedCodes = new ArrayList();

    /**
     * Group row views built by buildGroups; because the list is static it outlives a presenter, so
     * a later build re-attaches these rows unless AppState.isNavigationUpdated asks for a fresh
     * parse.
     */
    private static List navLayouts = null;

    public static TextView pendingTextView = null;

    /**
     * Long-press popup view, filled by inflatePopupLayout.
     */
    static LinearLayout popupLayout = null;
    /**
     * Colors loaded by the constructor and kept static so the static helpers can reset link
     * colors: sub2TitleColor for subsection headers and links with a code, unfocusedItemColor for
     * plain links, subTitleColor for section title rows.
     */
    static int sub2TitleColor;
    static int unfocusedItemColor;
    static int subTitleColor;
    public static PopupWindow popupWindow = null;

    /**
     * Index of the next ad fillAds shows; being static, the rotation carries on across presenters,
     * and it returns to 0 after the last ad.
     */
    private static int adPageIndex = 0;
    public static boolean needsRefresh = false;

    /**
     * Points at the most recent section title view built by expandGroup.
     */
    TextView childTitleView;
    /**
     * Cells collected for the group being expanded. expandGroup replaces this list on each build
     * and hands it to a FlowLayout at the end. addNavLinkView and addBlankNavs append to it, so
     * they must run after expandGroup has created it.
     */
    List childViews;
    private RelativeLayout hotwordLayout;
    private LinearLayout adContainer;
    private LinearLayout adListLayout;
    private TextView adTextView;
    private LinearLayout bottomDivider;
    private UrlSection currentAd;
    private ArrayList adList;
    private LinearLayout.LayoutParams adLayoutParams;
    /**
     * Size of visitedViews as last measured by markVisited; clearVisited sets it to 0.
     */
    int visitedCount;
    private RelativeLayout navLinkView;
    private TextView navText;
    private RelativeLayout blankNavView;
    /**
     * Height of one ad row in pixels, set by buildNav before its fillAds call.
     */
    private int adHeight;
    TextView newWindowText;
    public HotWordsNavigator hotwordController;
    public QuickLinkPanel quickLinkController;
    private NavLayout navLayout;
    private LinearLayout recentBookGroup;
    private LinearLayout dotView;
    private LinearLayout numIconView;
    private TextView listItemText;
    private LinearLayout spacerView;
    RelativeLayout childSecondTitleLayout;
    public HomeNavPresenter() { }
    /**
     * Stores the root view, activity and home view, then prepares the width, layout params,
     * inflater and static colors read by buildNav and expandGroup. buildNav runs last because it
     * uses the inflater and params set above.
     */
    public HomeNavPresenter(View v, BrowserBaseActivity a, HomeView view) {
        rootView = v;
        this.homeView = view;
        activity = a;
        resources = a.getResources();
        homeManager = HomeManager.getHomeManagerObject();

        // Takes the shorter screen side, so the grid keeps one width in both orientations, minus
        // 10dp. If 10dp converts to 20 pixels, a 720 by 1280 screen gives 720 - 20 = 700.
        int[] ds = { AppState.screenWidth, AppState.screenHeight };
        if (ds[0] < ds[1]) {
            itemWidth = ds[0] - BrowserUtils.dpIntToPx(10, activity);
        } else {
            itemWidth = ds[1] - BrowserUtils.dpIntToPx(10, activity);
        }
        
        
        if (tagCache != null) { tagCache.clear(); }
        
        // Section title rows fill the width at 39dp high, the child grid is itemWidth wide, and
        // the divider under the ads is 7dp high.
        titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, BrowserUtils.dpIntToPx(39, activity));
        childLayoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, BrowserUtils
                .dpIntToPx(7, activity));
        inflater = LayoutInflater.from(activity);
        sub2TitleColor = this.resources.getColor(R.color.home_sub2_title);
        unfocusedItemColor = this.resources.getColor(R.color.home_sub_item_unfocused);
        subTitleColor = this.resources.getColor(R.color.home_sub_title);
        buildNav();
    }

    /**
     * Maps 1 to 6 to the matching numbered bottom-edge drawable and any other value to the first.
     * Callers pass a section's cells-per-row count, so a section with 4 per row gets
     * home_nav_heng4.
     */
    private static Drawable getHengDrawable(int i) {
        Drawable drawable;
        switch (i) {
        case 1:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng1, true);
            break;
        case 2:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng2, true);
            break;
        case 3:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng3, true);
            break;
        case 4:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng4, true);
            break;
        case 5:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng5, true);
            break;
        case 6:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng6, true);
            break;
        default:
            drawable = BrowserUtils.loadDrawable(R.drawable.home_nav_heng1, true);
            break;
        }

        return drawable;
    }

    /** 填充空白的导航 */
    final void addBlankNavs(int i, int n, int m, int k, ViewGroup.LayoutParams layoutParams) {
        // Pads the last row of a grid with blank cells; i is the last index of n cells, m is the
        // cell count and k is the number of cells per row. Both callers pass i = n - 1, so only
        // the remainder test decides. Example: 7 links at 4 per row leave 7 % 4 = 3 in the last
        // row, so 4 - 3 = 1 blank is added; 8 links add none. k must be non-zero because m % k
        // divides by it.
        if (i == n - 1 && m % k != 0) {
            int j = k - m % k;
            int l=0;
            for (;;) {
                if (l >= j)
                    return;
                // Blank cells get the same edge drawables and layout params as link cells.
                blankNavView = (RelativeLayout) inflater.inflate(R.layout.home_blanknav, null);
                blankNavView.findViewById(R.id.right).setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.home_nav_shu, true));
                blankNavView.findViewById(R.id.bottom).setBackgroundDrawable(getHengDrawable(k));
                blankNavView.setLayoutParams(layoutParams);
                childViews.add(blankNavView);
                l++;
            }
        }
    }

    /** 添加一个子导航 */
    private void addNavItem(int i, UrlSection childItem) {
        // A plain link cell: no brackets, and unfocusedItemColor unless the section has its own
        // color. i is the cells-per-row count that picks the bottom drawable.
        addNavLinkView(childItem, false, i, itemParams);
    }

    /**
     * A section with a non-blank url makes the cell clickable and focusable and is stored as the
     * view's tag, where recordSite and the click listeners read it back. A cell without a url is
     * switched off, and a null view is ignored.
     */
    private void bindItemClick(View navView, UrlSection navUrlSection2) {
        if (navView != null) {
            if (navUrlSection2 != null && navUrlSection2.url != null && !"".equals(navUrlSection2.url.trim())) {
                navView.setTag(navUrlSection2);
                navView.setClickable(true);
                navView.setFocusable(true);
                navView.setOnClickListener(itemClickListener);
                navView.setOnTouchListener(HomeView.topTouchListener);
                navView.setOnLongClickListener(itemLongClickListener);
            } else {
                navView.setClickable(false);
                navView.setFocusable(false);
            }
        }

    }

    private static void styleNavText(TextView navText, String title, String color, int param) {
        if (navText != null) {
            navText.setText(title);
            navText.setTextSize(17.0F);
            if (color != null && !"".equals(color.trim())) {
                String[] rgb = color.split(",");
                if (rgb.length >= 3) {
                    param = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer
                            .parseInt(rgb[2]));
                }
            }

            navText.setTextColor(param);
            navText.setSingleLine(true);
        }
    }

    /**
     * Builds one grid cell and appends it to childViews. With hasChild true the cell heads a
     * subsection: its title is wrapped in brackets, for example "[News]", and it defaults to
     * sub2TitleColor instead of unfocusedItemColor. The navLinkView and navText fields are
     * overwritten on each call, so they point at the last cell built.
     */
    private void addNavLinkView(UrlSection navUrlSection, boolean hasChild, int i, ViewGroup.LayoutParams itemParams2) {

        navLinkView = (RelativeLayout) inflater.inflate(R.layout.home_navlink, null);
        this.navLinkView.findViewById(R.id.right).setBackgroundDrawable(
                BrowserUtils.loadDrawable(R.drawable.home_nav_shu, true));
        this.navLinkView.findViewById(R.id.bottom).setBackgroundDrawable(getHengDrawable(i));
        navText = (TextView) this.navLinkView.findViewById(R.id.navText);
        styleNavText(navText, hasChild?"["+navUrlSection.title+"]":navUrlSection.title,
                navUrlSection.getColor(), hasChild? sub2TitleColor:unfocusedItemColor);
        this.bindItemClick(this.navLinkView, navUrlSection);
        this.navLinkView.setLayoutParams(itemParams2);
        this.childViews.add(this.navLinkView);
    }

    /** 展开导航分组，首次展开时创建子导航 */
    static void expandGroup(HomeNavPresenter presenter, View view) {
        ChildViewLayout childLayout = (ChildViewLayout) view.getTag(R.id.home_childview);
        if (childLayout.getTag() == null) {
            FlowLayout grid = new FlowLayout(presenter.activity);
            grid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            presenter.childViews = new ArrayList();
            // Index into navGroups that buildGroups stored as the header's plain tag.
            int groupIndex = (Integer) view.getTag();
            ArrayList sections = ((UrlSection) presenter.navGroups.get(groupIndex)).getArrayList();
            for (int i = 0; i < sections.size(); i++) {
                UrlSection section = (UrlSection) sections.get(i);
                // Cell width divides itemWidth by the section's cells per row, so getNum() must be
                // non-zero. 700 pixels at 4 per row gives 175-pixel cells, 39dp high.
                presenter.itemParams = new ViewGroup.LayoutParams(presenter.itemWidth / section.getNum(),
                        BrowserUtils.dpIntToPx(39, presenter.activity));
                // A title row is added unless the section's code is empty or the section is marked
                // "invisible".
                if (!"".equals(section.getCode()) && !"invisible".equals(section.getVisible())) {
                    presenter.childSecondTitleLayout = (RelativeLayout) presenter.inflater.inflate(
                            R.layout.home_child_secondtitle, null);
                    presenter.childSecondTitleLayout.findViewById(R.id.right).setBackgroundDrawable(
                            BrowserUtils.loadDrawable(R.drawable.home_nav_shu, true));
                    presenter.childSecondTitleLayout.findViewById(R.id.bottom).setBackgroundDrawable(
                            BrowserUtils.loadDrawable(R.drawable.home_nav_heng1, true));
                    presenter.childTitleView = (TextView) presenter.childSecondTitleLayout
                            .findViewById(R.id.home_childtitle);
                    styleNavText(presenter.childTitleView, section.getTitle(), section.getColor(), subTitleColor);
                    presenter.bindItemClick(presenter.childSecondTitleLayout, section);
                    presenter.childSecondTitleLayout.setLayoutParams(presenter.titleParams);
                    presenter.childViews.add(presenter.childSecondTitleLayout);
                }
                // The first child decides the section's shape: if it has no list of its own, the
                // children are treated as links; otherwise each child is a subsection with its own
                // links. An empty section list makes get(0) throw IndexOutOfBoundsException.
                if (((UrlSection) section.getArrayList().get(0)).getArrayList() == null) {
                    ArrayList links = section.getArrayList();
                    for (int j = 0; j < links.size(); j++) {
                        presenter.addNavItem(section.getNum(), (UrlSection) links.get(j));
                    }
                    int num = section.getNum();
                    int size = links.size();
                    // Example: 7 links at 3 per row get 3 - 7 % 3 = 2 blanks.
                    presenter.addBlankNavs(size - 1, size, size, num, presenter.itemParams);
                } else {
                    ArrayList subSections = section.getArrayList();
                    for (int j = 0; j < subSections.size(); j++) {
                        UrlSection subSection = (UrlSection) subSections.get(j);
                        // The subsection header takes a grid slot like a link.
                        presenter.addNavLinkView(subSection, true, section.getNum(), presenter.itemParams);
                        ArrayList links = subSection.getArrayList();
                        for (int k = 0; k < links.size(); k++) {
                            presenter.addNavItem(section.getNum(), (UrlSection) links.get(k));
                        }
                        int num = section.getNum();
                        // The count includes the header cell, so 1 header plus 5 links at 4 per
                        // row makes 6 cells and 4 - 6 % 4 = 2 blanks.
                        int count = links.size() + 1;
                        presenter.addBlankNavs(count - 1, count, count, num, presenter.itemParams);
                    }
                }
            }
            // Setting the grid as the container's tag is what makes later expansions skip the
            // build.
            grid.addViews(presenter.childViews);
            childLayout.addView(grid, presenter.childLayoutParams);
            childLayout.setTag(grid);
        }
    }

    /** 记录已访问的导航文字并改变其颜色，最多保留500条 */
    static void markVisited(HomeNavPresenter presenter, TextView view) {
        if (!AppState.visitedMarkDisabled && view != null
                && (presenter.selectedColor == null || "".equals(presenter.selectedColor))) {
            presenter.visitedCount = visitedViews.size();
            if (presenter.visitedCount != 0) {
                int index = 0;
                boolean isNew;
                // Linear search: it stops at the first entry that is null or this same view and
                // leaves index on it, or sets index to -1 when nothing matches.
                while (true) {
                    if (index >= presenter.visitedCount) {
                        index = -1;
                        isNew = true;
                        break;
                    }
                    if (visitedViews.get(index) == null || visitedViews.get(index) == view) {
                        isNew = false;
                        break;
                    }
                    index++;
                }
                if (isNew) {
                    visitedViews.add(view);
                    visitedCodes.add(presenter.selectedCode);
                    view.setTextColor(presenter.activity.getResources().getColor(R.color.web_his_color));
                } else {
                    // The view already has the history color, so only its position and code are
                    // refreshed. visitedCodes is trimmed by the found index, since removing by
                    // value could hit another link with an equal code.
                    visitedViews.remove(view);
                    visitedViews.add(view);
                    visitedCodes.remove(index);
                    visitedCodes.add(presenter.selectedCode);
                }
            } else {
                visitedViews.add(view);
                visitedCodes.add(presenter.selectedCode);
                view.setTextColor(presenter.activity.getResources().getColor(R.color.web_his_color));
            }
            presenter.visitedCount = visitedViews.size();
            // Caps the history at 500: the 501st entry evicts the oldest. The evicted view goes
            // back to sub2TitleColor if it had a code and to unfocusedItemColor otherwise, the
            // same rule clearVisited uses.
            if (presenter.visitedCount > 500) {
                TextView oldest = (TextView) visitedViews.get(0);
                String code = (String) visitedCodes.get(0);
                if (code != null && !"".equals(code)) {
                    oldest.setTextColor(sub2TitleColor);
                } else {
                    oldest.setTextColor(unfocusedItemColor);
                }
                visitedViews.remove(0);
                visitedCodes.remove(0);
            }
        }
    }

    static void openUrl(HomeNavPresenter presenter, String url) {
        HomeManager.getHomeManagerObject().addToPvCount("0", url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (!BrowserActionManager.isFeatureEnabled() && !AppState.isBookmarkMode) {
            AppState.pageIndex = 0;
        } else {
            AppState.pageIndex = 1;
            AppState.isBookmarkMode = false;
        }
        presenter.activity.openUrl(2, url);
    }

    /**
     * Shows one page of at most adPerPage ads from the cached "HPG_AD" list and moves adPageIndex
     * to the next page; a null or empty cache changes nothing. With home_ad_divider true the list
     * is also sized to adHeight * adPerPage. Trace with 5 ads from index 0: ads 0 and 1 leave 2,
     * then ads 2 and 3 leave 4, then ad 4 alone ends the loop at 5, which wraps to 0.
     */
    private void fillAds(boolean home_ad_divider) {
        SuggestManager.getInstance();
        adList = SuggestManager.getCachedList("HPG_AD");
        if (BrowserUtils.isNull(adList) || adList.size() <= 0)
            return;
        adCount = adList.size();
        int i = 0;
        // A start index past the end, left from a longer list, restarts at 0.
        if (adPageIndex < adCount)
            i = adPageIndex;
        adPageIndex = i;
        if (home_ad_divider) {
            adLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, adHeight * adPerPage);
            adListLayout.setLayoutParams(adLayoutParams);
        }
        adListLayout.setOrientation(LinearLayout.VERTICAL);
        adListLayout.removeAllViews();
        currentAd = new UrlSection();
        int j = adPageIndex;
        for (; j < adCount; j++) {
            // Advanced before the page check, so it already points past the ad being added.
            adPageIndex = 1 + adPageIndex;
            currentAd = (UrlSection) adList.get(j);
            UrlSection urlsection = currentAd;
            adTextView = new TextView(activity);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    -2, -2);
            // firstAd is true only when the presenter is created, so the first ad this presenter
            // shows gets a 5dp top margin and all later ones 4dp.
            if (firstAd) {
                layoutparams.topMargin = BrowserUtils.dpIntToPx(5,
                        activity);
                firstAd = false;
            } else {
                layoutparams.topMargin = BrowserUtils.dpIntToPx(4,
                        activity);
            }
            layoutparams.leftMargin = BrowserUtils.dpIntToPx(15, activity);
            layoutparams.height = adHeight;
            adTextView.setLayoutParams(layoutparams);
            adTextView.setVisibility(View.VISIBLE);
            // 16 is Gravity.CENTER_VERTICAL.
            adTextView.setGravity(16);
            adTextView.setTextColor(activity.getResources().getColor(
                    R.color.home_ad_txt_color));
            adTextView.setTextSize(15F);
            adTextView.setText(urlsection.title);
            adTextView.setTag(urlsection);
            // The section is typed "HOME_AD" before it reaches the listeners through the view tag.
            urlsection.type = "HOME_AD";
            adTextView.setOnClickListener(adClickListener);
            adTextView.setOnLongClickListener(itemLongClickListener);
            adTextView.setOnTouchListener(HomeView.bottomTouchListener);
            adListLayout.addView(adTextView);
            // The page ends when the advanced index is a multiple of adPerPage. The test uses the
            // absolute index, so with adPerPage 2 a page that starts at index 3 holds only ad 3.
            if (adPageIndex == 0 || adPageIndex % adPerPage != 0)
                continue;
            int k = adPageIndex;
            // Finishing a page exactly at the end wraps to 0.
            if (k == adCount) {
                k = 0;
            }
            adPageIndex = k;
            return;
        }

        // Running out of ads mid-page also wraps to 0.
        int l = adPageIndex;
        if (l == adCount) {
            l = 0;
        }
        adPageIndex = l;
    }

    /**
     * Shows the next ad page without resizing the list; HomeNavClickListener calls this whenever a
     * group header is toggled.
     */
    static void reloadAds(HomeNavPresenter presenter) {
        presenter.fillAds(false);
    }

    /** 记录被点击的站点 */
    static void recordSite(HomeNavPresenter presenter, View view) {
        // Copies title, url, color and code from the view's UrlSection tag, or from longPressItem
        // when the view has no tag. It then saves title and url as a FavoriteItem2 through
        // addOrUpdateOneSite. Color and code stay on the presenter for markVisited.
        presenter.selectedTitle = view.getTag() == null ? presenter.longPressItem.title
                : ((UrlSection) view.getTag()).title;
        presenter.selectedUrl = view.getTag() == null ? presenter.longPressItem.url
                : ((UrlSection) view.getTag()).url;
        presenter.selectedColor = view.getTag() == null ? presenter.longPressItem.color
                : ((UrlSection) view.getTag()).color;
        presenter.selectedCode = view.getTag() == null ? presenter.longPressItem.code
                : ((UrlSection) view.getTag()).code;
        presenter.selectedSite = new FavoriteItem2();
        presenter.selectedSite.title = presenter.selectedTitle;
        presenter.selectedSite.url = presenter.selectedUrl;
        HomeManager.getHomeManagerObject().addOrUpdateOneSite(presenter.selectedSite);
    }

    /**
     * Builds the whole list, emptying navLayout first if it was already found. The order is: the
     * hot-word and quick-link header, then the recently-read group if a recently read book or a
     * read-later entry exists, then the navigation groups, and last the ad block.
     */
    private void buildNav() {
        if (navLayout == null)
            navLayout = (NavLayout) rootView.findViewById(R.id.nav);
        else
            navLayout.removeAllViews();
        // 使用软件层渲染
        if (android.os.Build.VERSION.SDK_INT > 11) {
            // setLayerType exists only from API 11, so the software layer is requested behind a
            // version check.
            navLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.hotwordLayout = (RelativeLayout) inflater.inflate(R.layout.home_hotword_quicklink, null);
        // Both controllers share the freshly inflated header, so each rebuild replaces them.
        this.hotwordController = new HotWordsNavigator(activity, this.hotwordLayout);
        this.quickLinkController = new QuickLinkPanel(activity, this.hotwordLayout);
        this.navLayout.addChildInLayout(this.hotwordLayout, fullWidthParams);
        // Checked here, before buildGroups clears AppState.isNavigationUpdated, so an updated list
        // starts scrolled to the top.
        if(AppState.isNavigationUpdated){
            navLayout.scrollTo(0, 0);         
        }

        // The recently-read header gets tag 0 and groupClickListener, which opens
        // RecentAndLaterActivity instead of expanding a grid.
        if (new ReadModelManager().getAllRecentlyReadBook().size() != 0 || new LaterViewManager().getList().size() != 0) {
            this.recentBookGroup = (LinearLayout) inflater.inflate(R.layout.home_groupview, null);
            String recentReadBookGroupTitle = activity.getString(R.string.recently_read_book);
            Integer recentBookGroupTag = 0;
            View recentBookGroupView = recentBookGroup;
            dotView = (LinearLayout) recentBookGroupView.findViewById(R.id.dot);
            dotView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.home_list_dot));
            numIconView = (LinearLayout) recentBookGroupView.findViewById(R.id.num_icon);
            numIconView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow));
            listItemText = (TextView) recentBookGroupView
                    .findViewById(R.id.app_listitem_text);
            listItemText.setText(recentReadBookGroupTitle);
            recentBookGroupView.setOnClickListener(groupClickListener);
            recentBookGroupView.setTag(recentBookGroupTag);
            recentBookGroup.setBackgroundResource(R.drawable.home_expand_list_bg);
            this.navLayout.addChildInLayout(recentBookGroup, fullWidthParams);
            spacerView = new LinearLayout(activity);
            // A 3dp gap under the recently-read header.
            ViewGroup.LayoutParams layoutParams_spacer = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, BrowserUtils.dpIntToPx(3,
                            activity));
            navLayout.addView(spacerView, layoutParams_spacer);
        }
        // buildGroups returns false only when the navigation could not be loaded, and then no ad
        // block is added.
        if (buildGroups()) {
            adContainer = new LinearLayout(activity);
            adContainer.setOrientation(LinearLayout.VERTICAL);
            adListLayout = new LinearLayout(activity);
            bottomDivider = new LinearLayout(activity);
            // Each ad row is 21dp high, and fillAds(true) makes the list adPerPage rows tall.
            adHeight = BrowserUtils.dpIntToPx(21, activity);
            fillAds(true);
            adContainer.addView(adListLayout, wrapParams);
            adContainer.addView(bottomDivider, dividerParams);
            navLayout.addView(adContainer, fullWidthParams);
        }
    }

    /**
     * Inflates the long-press popup and keeps its entries on the presenter. It must run before
     * bindPopupListeners, which dereferences openNewView and openBackgroundLayout.
     */
    static void inflatePopupLayout(HomeNavPresenter presenter) {
        popupLayout = (LinearLayout) presenter.inflater.inflate(R.layout.popup_long_home_sub_list_item, null,
                false);
        presenter.openNewView = (LinearLayout) popupLayout.findViewById(R.id.home_sub_openNew);
        presenter.openBackgroundLayout = (LinearLayout) popupLayout.findViewById(R.id.home_sub_openBackground_layout);
        presenter.openBackgroundText = (TextView) popupLayout.findViewById(R.id.home_sub_openBackground_text);
        presenter.newWindowText = (TextView) popupLayout.findViewById(R.id.home_sub_newWindow_open_text);
    }

    /**
     * Anchors a PopupHelper on the activity's home_main view and routes both popup entries to
     * popupClickListener.
     */
    static void bindPopupListeners(HomeNavPresenter presenter) {
        presenter.popupMenu = new PopupHelper(presenter.activity.findViewById(R.id.home_main));
        presenter.openBackgroundLayout.setOnClickListener(presenter.popupClickListener);
        presenter.openNewView.setOnClickListener(presenter.popupClickListener);
        presenter.openBackgroundLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
        presenter.openNewView.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
    }

    /**
     * Parses the navigation XML when no rows are cached or AppState.isNavigationUpdated is set;
     * otherwise it re-attaches the cached rows. It returns false only when the parse yields null.
     * Because the cache was already cleared, the next build parses again.
     */
    private boolean buildGroups() {
        boolean hasNavigationData = false;
        if (navLayouts == null)
            navLayouts = new ArrayList();
        if (navLayouts.size() == 0 || AppState.isNavigationUpdated) {
            navLayouts.clear();
            navGroups = XmlNavParser.loadNavigation(activity, this);
            if (navGroups == null)
                return hasNavigationData;
            for (int group = 0; group < navGroups.size(); group++) {
                UrlSection navSubUrl = (UrlSection) navGroups.get(group);
                String navGroupTitle = navSubUrl.getTitle();
                Integer navGroupTag = group;
                // One row per group: a header view plus a ChildViewLayout that expandGroup fills
                // later.
                VerticalLayout singleNavLayout = (VerticalLayout) inflater.inflate(R.layout.home_single_nav,
                        null);
                singleNavLayout.findViewById(R.id.group_child).setBackgroundResource(
                        R.drawable.home_expand_list_bg);

                // The row goes into both the static cache and the live layout.
                navLayouts.add(singleNavLayout);
                navLayout.addChildInLayout(singleNavLayout, fullWidthParams);
                // 父导航
                View groupView = singleNavLayout.findViewById(R.id.nav_group);
                
                LinearLayout dotView = (LinearLayout) groupView.findViewById(R.id.dot);
                dotView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.home_list_dot));
                TextView  listItemText = (TextView) groupView.findViewById(R.id.app_listitem_text);
                listItemText.setText(navGroupTitle);
                LinearLayout numIconView = (LinearLayout) groupView.findViewById(R.id.num_icon);
                numIconView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.history_list_arrow));
                ChildViewLayout childLayout = (ChildViewLayout) singleNavLayout.findViewById(R.id.home_childview);
                // expandGroup builds the grid while this container's tag is unset.
                childLayout.removeAllViews();
                // Group headers use childClickListener; groupClickListener serves the
                // recently-read header.
                groupView.setOnClickListener(childClickListener);
                // The plain tag holds the group index and the keyed tag holds the container, and
                // expandGroup reads both back.
                groupView.setTag(navGroupTag);
                groupView.setTag(R.id.home_childview, childLayout);
            }

            // Clearing the update flag after a parse lets later builds and refreshIfNeeded reuse
            // the cached rows.
            SuggestManager.getInstance().disableInputAssociate();
            AppState.isNavigationUpdated = false;
        } else {
            // Cached rows are re-added together with any grids already built inside them.
            for (int i = 0; i < navLayouts.size(); i++) {
                navLayout.addChildInLayout((View) navLayouts.get(i), fullWidthParams);
            }
        }
         hasNavigationData = true;

        return hasNavigationData;
    }

    /**
     * Rebuilds when a rebuild is pending or the navigation changed. This clears only the pending
     * flag; buildGroups clears the update flag after it parses.
     */
    public final void refreshIfNeeded() {
        if ( AppState.isHomeNavRebuildPending || AppState.isNavigationUpdated) {
            buildNav();
            AppState.isHomeNavRebuildPending = false;
        }
    }

    /**
     * Passes true to the quick-link panel when the display is taller than it is wide.
     */
    public final void onConfigChanged() {
        if (this.quickLinkController != null) {
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            this.quickLinkController.rebuild(display.getHeight() > display.getWidth());
        }
    }

    /**
     * Leaving history select mode recycles the quick-link panel and clears the flag, but the flag
     * stays set while there is no panel. The grid is then shown.
     */
    public final void onShown() {
        if (AppState.isHistorySelectMode) {
            if (this.quickLinkController != null) {
                this.quickLinkController.recycle();
                AppState.isHistorySelectMode = false;
            }
        }
        if (this.quickLinkController != null) {
            this.quickLinkController.setShowGrid(true);
        }
    }

    public final void resetNavScroll() {
        if (this.navLayout != null) this.navLayout.correctScrollOffset();
    }

    /**
     * Returns each visited link to its normal color with the same code rule as the 500-entry cap
     * in markVisited, then empties both lists and the count.
     */
    public final void clearVisited() {
        if (visitedViews == null || visitedViews.size() == 0)
            return;
        for (int i = 0; i < visitedViews.size(); i++) {
            TextView child = (TextView) visitedViews.get(i);
            String code = (String) visitedCodes.get(i);
            if (code == null || "".equals(code)) {
                child.setTextColor(unfocusedItemColor);
            } else {
                child.setTextColor(sub2TitleColor);
            }
        }
        visitedViews.clear();
        if (visitedCodes != null)
            visitedCodes.clear();
        visitedCount = 0;
    }

    /**
     * Listeners are created in field initializers, which run before the constructor body, so they
     * exist when buildNav and fillAds attach them.
     */
    private View.OnClickListener adClickListener = new MyZoneClickListener(this);

    private View.OnClickListener itemClickListener = new NavTextClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private Resources resources;
    private HomeManager homeManager;
    LayoutInflater inflater;
    private View rootView;
    HomeView homeView;
    BrowserBaseActivity activity;
    View.OnClickListener popupClickListener = new OpenLinkClickListener(this);
    LinearLayout openNewView = null;
    LinearLayout openBackgroundLayout = null;
    TextView openBackgroundText = null;
    PopupHelper popupMenu = null;
    /**
     * Section used by recordSite when the clicked view carries no tag.
     */
    UrlSection longPressItem = null;

    /**
     * Set by recordSite from the clicked section; markVisited reads selectedColor and
     * selectedCode.
     */
    String selectedColor = null;
    String selectedCode = null;
    FavoriteItem2 selectedSite = null;
    
    String selectedTitle = null;
    String selectedUrl = null;
    ViewGroup.LayoutParams titleParams = null;
    ViewGroup.LayoutParams childLayoutParams = null;
    private ViewGroup.LayoutParams wrapParams = null;
    private LinearLayout.LayoutParams dividerParams = null;
    private int adCount = 0;
    TextView pendingTitleView = null;
    /**
     * Width of the link grid in pixels, set by the constructor.
     */
    int itemWidth = 0;
    /**
     * Cell params that expandGroup rebuilds for each section; addNavItem uses whichever was set
     * last.
     */
    ViewGroup.LayoutParams itemParams = null;
    private boolean firstAd = true;

    /**
     * Handles the recently-read header.
     */
    View.OnClickListener groupClickListener = new HomeNavClickListener(this);


    View.OnClickListener childClickListener = new ItemClickListener(this);
    View.OnTouchListener childTouchListener = new ItemTouchListener(this);
    ArrayList navGroups = null;

    /**
     * Number of ads on one page in fillAds.
     */
    private int adPerPage = 2;
}
