package com.belrerio.android.browser.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.FollowTimeTracker;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.service.database.DatabaseHelper;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionManager;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionPanel;
import com.belrerio.android.browser.ui.home.homeattentionclient.ColumnItem;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionAddActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionClient;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionCollectContentActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionContentActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.WebSettingsManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AttentionService;
import stubs.server.LocalServer;

/** C1-C8: the attention page (home page 0) as a user drives it, against the local attention service. */
@RunWith(RobolectricTestRunner.class)
public class AttentionJobsTest {
    private LocalServer server;
    private BrowserActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = attentionPage();
    }

    /** Starts the app and turns the home to its attention page (page 0). */
    static BrowserActivity attentionPage() throws Exception {
        BrowserActivity home = (BrowserActivity) AppRun.launch("");
        AppRun.run(1000);
        home.homePage.flipper.setCurrentPage(0);
        AppRun.run(1500);
        return home;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        freshProcess();
    }

    /** After a test, drops the statics a new process would not have (the sandbox keeps them for the next test). */
    static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, SiteDataStore.class, AttentionPanel.class, FollowTimeTracker.class, TabManager.class}) {
            Field f = c.getDeclaredField(c == AttentionPanel.class ? "dataService" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AttentionPanel.loaded = false;
        AttentionPanel.autoRefresh = true;
        AttentionPanel.pendingRefresh = 0;
        HomeAttentionAddActivity.selectedIndex = -1;
        AttentionHelper.autoLoad = true;
        AppState.homePageIndex = 1;
        AppState.isExitRequested = false;
        AttentionHelper.deletedColumns.clear();
        HomeAttentionClient.articleList.clear();
        AttentionManager.collectedArticles.clear();
        AttentionManager.articleIds.clear();
        AttentionHelper.pvStats = null;
        AttentionHelper.emptyCount = 0;
        BrowserBaseActivity.lastUrl = null;
    }

    private GridView grid() {
        return home.findViewById(R.id.attention_gridview);
    }

    /** Taps the item whose text is the given one in a grid or list. */
    static void tap(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            String t = item instanceof java.util.Map ? String.valueOf(((java.util.Map<?, ?>) item).get(
                    ((java.util.Map<?, ?>) item).containsKey("ItemText") ? "ItemText" : "title")) : String.valueOf(item);
            if (t.equals(text)) {
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppRun.visibleTexts(view));
    }

    /** Starts the activity the given one last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        AppRun.run(500);
        return a;
    }

    /** Rows of a table of the app's database that match a where clause. */
    static int count(String table, String where, String... args) {
        return SiteDataStore.getInstance().queryFull(table, new String[] {"id"}, where, args.length == 0 ? null : args, null, null, ColumnItem.class).size();
    }

    @Test
    public void c1GridShowsFollowedColumnsAndLongPressUnfollows() throws Exception {
        assertEquals(List.of("Headlines", "Micro blog", "Photo albums", "Weather", "Saved articles", "More"), AppRun.visibleTexts(grid()));
        assertEquals(4, count("TB_AttentionColumn", null));
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(1), 1, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppRun.run(500);
        assertEquals(List.of("Headlines", "Photo albums", "Weather", "Saved articles", "More"), AppRun.visibleTexts(grid()));
        assertEquals(0, count("TB_AttentionColumn", "columnWebId = ?", "201"));
        tap(grid(), "Weather");
        AppRun.run(500);
        String url = shadowOf((WebView) AppState.mainWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/MyAttention/page/601/today"));
    }

    @Test
    public void c2CatalogueFollowsColumnIntoGrid() throws Exception {
        Activity add = catalogue(home);
        tap(add.findViewById(R.id.menu_view), "News");
        follow(add, "Technology");
        assertEquals(1, count("TB_AttentionColumn", "columnWebId = ?", "102"));
        add.findViewById(R.id.more_ok).performClick();
        assertTrue(add.isFinishing());
        resume(home);
        assertTrue(AppRun.visibleTexts(grid()).contains("Technology"));
    }

    @Test
    public void c3CustomKeywordBecomesColumn() throws Exception {
        Activity add = catalogue(home);
        tap(add.findViewById(R.id.menu_view), "Custom");
        ListView rows = add.findViewById(R.id.menulist_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity custom = next(add);
        ((EditText) custom.findViewById(R.id.customer_input)).setText("market");
        custom.findViewById(R.id.customer_ok).performClick();
        AppRun.run(1500);
        assertEquals(custom.getString(R.string.attention_subscription_success), ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());
        assertEquals(1, count("TB_AttentionColumn", "columnTitle = ? and columnType = ?", "market", "5"));
        assertEquals("market", AttentionService.column("k1").getString("keys"));
    }

    @Test
    public void c4ColumnListPagesRefreshesAndOpensArticle() throws Exception {
        Activity list = column(home, "Headlines");
        assertEquals("3", ((TextView) list.findViewById(R.id.attention_pageNum_total)).getText().toString());
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.list_viewfilpper)).getChildCount());
        AttentionService.addArticle("101", new org.json.JSONObject().put("id", "h10").put("title", "Fresh news"));
        list.findViewById(R.id.attention_refresh).performClick();
        AppRun.run(1500);
        assertEquals(10, count("TB_AttentionList", "columnWebId = ?", "101"));
        cell(list, 0, 0).performClick();
        Activity content = next(list);
        WebView web = (WebView) ((ViewGroup) content.findViewById(R.id.list_viewfilpper)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/MyAttention/page/101/h10"));
    }

    @Test
    public void c4RefreshedListShowsNoPictureOfTheOldOne() throws Exception {
        Activity list = column(home, "Headlines");
        Bitmap old = ((BitmapDrawable) ((ImageView) cell(list, 0, 1).findViewById(R.id.list_img)).getDrawable()).getBitmap();
        AttentionService.addArticle("101", new org.json.JSONObject().put("id", "h10").put("title", "Fresh news"));
        list.findViewById(R.id.attention_refresh).performClick();
        AppRun.run(1500);
        Drawable shown = ((ImageView) cell(list, 0, 1).findViewById(R.id.list_img)).getDrawable();
        assertTrue(old.isRecycled());
        assertTrue(!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() != old);
    }

    @Test
    public void c5AlbumOpensAndStepsPhotoByPhoto() throws Exception {
        Activity list = column(home, "Photo albums");
        cell(list, 0, 0).performClick();
        AppRun.run(1500);
        HomeAttentionContentActivity album = next(list);
        ViewGroup photos = album.findViewById(R.id.list_viewfilpper);
        assertTrue(photos.getChildCount() > 1);
        assertEquals(1, album.getCurrentPage());
        touch(photos, AppState.screenWidth * 5 / 6, AppState.screenHeight / 2);
        assertEquals(2, album.getCurrentPage());
    }

    @Test
    public void c5ClosedArticleViewerLeavesNoWebSettingsBound() throws Exception {
        Activity list = column(home, "Headlines");
        int bound = WebSettingsManager.getInstance().countObservers();
        cell(list, 0, 0).performClick();
        ActivityController<HomeAttentionContentActivity> viewer = Robolectric.buildActivity(
                HomeAttentionContentActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        AppRun.run(500);
        viewer.get().findViewById(R.id.content_back).performClick();
        viewer.pause().stop().destroy();
        assertEquals(bound, WebSettingsManager.getInstance().countObservers());
    }

    /** Saves the article shown in the viewer, then backs out of the viewer and the list to home. */
    private void saveAndGoHome(Activity list, Activity content) {
        content.findViewById(R.id.content_save).performClick();
        assertEquals(content.getString(R.string.attention_save_sucess), ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.content_back).performClick();
        list.findViewById(R.id.attention_back).performClick();
        resume(home);
    }

    @Test
    public void c5c6FontSizeAndFavouriteFromViewerShowInSavedList() throws Exception {
        Activity list = column(home, "Headlines");
        cell(list, 0, 1).performClick();
        Activity content = next(list);
        content.findViewById(R.id.content_font).performClick();
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.font_size_menu_right), 5, 5);
        WebView web = (WebView) ((ViewGroup) content.findViewById(R.id.list_viewfilpper)).getChildAt(1);
        assertEquals(200, web.getSettings().getTextZoom());
        saveAndGoHome(list, content);
        tap(grid(), "Saved articles");
        Activity saved = next(home);
        assertTrue(AppRun.visibleTexts(saved.getWindow().getDecorView()).contains("Winter market returns"));
        cell(saved, 0, 0).performClick();
        Activity viewer = next(saved);
        assertEquals(HomeAttentionCollectContentActivity.class, viewer.getClass());
    }

    @Test
    public void c6FavouriteSavedAfterARestartJoinsTheStoredOne() throws Exception {
        Activity list = column(home, "Headlines");
        cell(list, 0, 0).performClick();
        saveAndGoHome(list, next(list));
        AppRun.freshProcess(); // a new process: the first favourite is only in the database
        freshProcess();
        home = attentionPage();
        list = column(home, "Headlines");
        cell(list, 0, 1).performClick();
        saveAndGoHome(list, next(list));
        tap(grid(), "Saved articles");
        List<String> shown = AppRun.visibleTexts(next(home).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("City opens new river bridge") && shown.contains("Winter market returns"));
    }

    @Test
    public void c7ClickStatisticsAndFollowTimeUpload() throws Exception {
        Activity list = column(home, "Headlines");
        for (int i = 0; i < 3; i++) cell(list, 0, i).performClick();
        AppRun.run(1500);
        assertEquals(1, AttentionService.statistics().size());
        assertTrue(AttentionService.statistics().get(0).getJSONArray("analyse").toString().contains("101"));
        list.findViewById(R.id.attention_back).performClick();
        resume(home);
        home.openOptionsMenu();
        AppRun.run(300);
        GridView menu = menuGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        AppRun.run(2000);
        assertEquals(1, AttentionService.followTimes().size());
        assertTrue(AttentionService.followTimes().get(0).getLong("dur") > 0);
    }

    /** The home menu's first page of items (item 7 is "exit"). */
    static GridView menuGrid(View v) {
        if (v instanceof GridView && ((GridView) v).getCount() > 7) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = menuGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.belrerio.android.browser.host.ShadowCacheManager.class)
    public void c8PageFeedSubscribesWithItsTitle() throws Exception {
        String feed = "http://" + server.hostAndPort() + "/MyAttention/rss/102.xml";
        BrowserActivity browser = (BrowserActivity) AppRun.launch(feed);
        AppRun.run(1000);
        // The host shows the feed; the browser reads it back from the web cache and offers the subscription.
        shadowOf(AppState.mainWebView).getWebViewClient().onPageFinished(AppState.mainWebView, feed);
        AppRun.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(1500);
        assertEquals(browser.getString(R.string.rss_take_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Technology", AttentionService.column("r1").getString("title"));
        assertEquals(1, count("TB_AttentionColumn", "columnTitle = ?", "Technology"));
    }

    /** "More" on the grid: the catalogue after the type-100 reply. */
    static Activity catalogue(BrowserActivity home) throws Exception {
        tap(home.findViewById(R.id.attention_gridview), "More");
        AppRun.run(1500);
        return next(home);
    }

    /** Ticks the follow box of a catalogue row. */
    static void follow(Activity add, String title) {
        ListView cols = add.findViewById(R.id.menulist_view);
        for (int i = 0; i < cols.getCount(); i++) {
            View row = cols.getAdapter().getView(i, null, cols);
            if (AppRun.visibleTexts(row).contains(title)) ((CheckBox) row.findViewById(R.id.menulist_checkbox)).performClick();
        }
    }

    /** Taps a grid column and opens its article list. */
    static Activity column(BrowserActivity home, String title) throws Exception {
        tap(home.findViewById(R.id.attention_gridview), title);
        AppRun.run(1500);
        return next(home);
    }

    /** The clickable cell k (0-based) on page p of a list. */
    static View cell(Activity list, int page, int k) {
        int[] ids = {R.id.list_content_first, R.id.list_content_second, R.id.list_content_third, R.id.list_content_fourth, R.id.list_content_fifth};
        return ((ViewGroup) list.findViewById(R.id.list_viewfilpper)).getChildAt(page).findViewById(ids[k]).findViewById(R.id.list_cell);
    }

    static void touch(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.run(300);
    }

    /** Brings an activity back to the front, as when the one started over it finishes. */
    static void resume(Activity a) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        AppRun.run(500);
    }
}
