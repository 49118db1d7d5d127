package com.belrerio.android.browser.attention;

import static com.belrerio.android.browser.attention.AttentionJobsTest.catalogue;
import static com.belrerio.android.browser.attention.AttentionJobsTest.cell;
import static com.belrerio.android.browser.attention.AttentionJobsTest.column;
import static com.belrerio.android.browser.attention.AttentionJobsTest.count;
import static com.belrerio.android.browser.attention.AttentionJobsTest.follow;
import static com.belrerio.android.browser.attention.AttentionJobsTest.next;
import static com.belrerio.android.browser.attention.AttentionJobsTest.resume;
import static com.belrerio.android.browser.attention.AttentionJobsTest.tap;
import static com.belrerio.android.browser.attention.AttentionJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.ArticleItem;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionManager;
import com.belrerio.android.browser.ui.home.homeattentionclient.ColumnItem;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionContentActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AttentionService;
import stubs.server.LocalServer;

/** The rules the attention jobs rest on: paging, the 50-column limit, and the paths that must not trap the user. */
@RunWith(RobolectricTestRunner.class)
public class AttentionRulesTest {
    private LocalServer server;
    private BrowserActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AttentionJobsTest.attentionPage();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AttentionJobsTest.freshProcess();
    }

    private GridView grid() {
        return home.findViewById(R.id.attention_gridview);
    }

    /** The article cells shown on a page of a list. */
    private static int shownCells(Activity list, int page) {
        int n = 0;
        for (int k = 0; k < 5; k++) {
            View c = ((ViewGroup) list.findViewById(R.id.list_viewfilpper)).getChildAt(page);
            int id = new int[] {R.id.list_content_first, R.id.list_content_second, R.id.list_content_third, R.id.list_content_fourth, R.id.list_content_fifth}[k];
            if (c.findViewById(id) != null && c.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void newsPagesHoldFourCellsAlbumPagesFiveAndPreviewFollows() throws Exception {
        AttentionService.addArticle("102", new JSONObject().put("id", "t5").put("title", "Chips"));
        AttentionService.addArticle("102", new JSONObject().put("id", "t6").put("title", "Screens"));
        Activity add = catalogue(home);
        tap(add.findViewById(R.id.menu_view), "News");
        tap(add.findViewById(R.id.menulist_view), "Technology");
        AppRun.run(1500);
        Activity list = next(add);
        assertEquals("2", ((TextView) list.findViewById(R.id.attention_pageNum_total)).getText().toString());
        assertEquals(4, shownCells(list, 0));
        assertEquals(2, shownCells(list, 1));
        list.findViewById(R.id.list_add_img).performClick();
        assertEquals(1, count("TB_AttentionColumn", "columnWebId = ?", "102"));
        list.findViewById(R.id.attention_back).performClick();
        add.findViewById(R.id.more_ok).performClick();
        resume(home);

        Activity albums = column(home, "Photo albums");
        assertEquals("2", ((TextView) albums.findViewById(R.id.attention_pageNum_total)).getText().toString());
        assertEquals(5, shownCells(albums, 0));
        assertEquals(1, shownCells(albums, 1));
    }

    @Test
    public void fiftyColumnsRefuseMore() throws Exception {
        for (int i = 0; i < 46; i++) {
            ColumnItem c = new ColumnItem();
            c.columnWebId = "x" + i;
            c.columnTitle = "Column " + i;
            c.columnType = "2";
            c.hasFocused = "1";
            SiteDataStore.getInstance().insert("TB_AttentionColumn", c);
        }
        Activity add = catalogue(home);
        tap(add.findViewById(R.id.menu_view), "News");
        follow(add, "Technology");
        assertEquals(add.getString(R.string.attention_noadd), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("TB_AttentionColumn", "columnWebId = ?", "102"));
        assertEquals(50, count("TB_AttentionColumn", null));
    }

    @Test
    public void unfollowingEveryColumnStillOpensCatalogue() throws Exception {
        for (int n = 4; n > 0; n--) {
            grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            AppRun.run(300);
        }
        assertEquals(List.of("Saved articles", "More"), AppRun.visibleTexts(grid()));
        Activity add = catalogue(home);
        assertTrue(AppRun.visibleTexts(add.findViewById(R.id.menu_view)).contains("News"));
    }

    @Test
    public void emptyOrBrokenListReplyKeepsCachedArticlesAndFreesTheGrid() throws Exception {
        Activity list = column(home, "Headlines");
        list.findViewById(R.id.attention_back).performClick();
        resume(home);
        String[] reply = {"{\"status\":\"200\",\"timestamp\":\"1\",\"newslist\":[]}"};
        server.handle("/MyAttention/showNewsService.do", ex -> LocalServer.reply(ex, 200, "application/json", reply[0]));
        list = column(home, "Headlines");
        assertEquals("3", ((TextView) list.findViewById(R.id.attention_pageNum_total)).getText().toString());
        assertEquals(9, count("TB_AttentionList", "columnWebId = ?", "101"));
        list.findViewById(R.id.attention_back).performClick();
        resume(home);

        reply[0] = "{\"newslist\":[]}";
        tap(grid(), "Headlines");
        AppRun.run(1500);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, count("TB_AttentionList", "columnWebId = ?", "101"));
        tap(grid(), "More");
        AppRun.run(1500);
        assertTrue(shadowOf(home).getNextStartedActivity() != null);
    }

    @Test
    public void albumViewerStillStepsAfterFailedAlbumLoad() throws Exception {
        Activity list = column(home, "Photo albums");
        cell(list, 0, 0).performClick();
        AppRun.run(1500);
        HomeAttentionContentActivity album = next(list);
        ViewGroup photos = album.findViewById(R.id.list_viewfilpper);
        server.handle("/MyAttention/showPhotoAlbumService.do", ex -> LocalServer.reply(ex, 500, "text/plain", "down"));
        int last = album.totalPages;
        for (int i = 1; i <= last; i++) touch(photos, AppState.screenWidth * 5 / 6, AppState.screenHeight / 2);
        AppRun.run(1500);
        assertEquals(last, album.getCurrentPage());
        touch(photos, AppState.screenWidth / 6, AppState.screenHeight / 2);
        assertEquals(last - 1, album.getCurrentPage());
    }

    @Test
    public void photoPopupDownloadsEachPhotoUnderItsOwnName() throws Exception {
        Activity list = column(home, "Photo albums");
        cell(list, 0, 0).performClick();
        AppRun.run(1500);
        ViewGroup photos = ((Activity) next(list)).findViewById(R.id.list_viewfilpper);
        for (int i = 0; i < 2; i++) {
            touch(photos, AppState.screenWidth / 2, AppState.screenHeight / 2);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.attention_content_photo_bottom_down_img).performClick();
            touch(photos, AppState.screenWidth * 5 / 6, AppState.screenHeight / 2);
        }
        List<?> rows = SiteDataStore.getInstance().queryFull("TB_DownloadItem", null, null, null, "id asc", null, DownloadItem.class);
        assertEquals(2, rows.size());
        assertTrue(!((DownloadItem) rows.get(0)).name.equals(((DownloadItem) rows.get(1)).name));
    }

    @Test
    public void emptyColumnsSectionOfABackupKeepsTheFavouritesAfterIt() throws Exception {
        SiteDataStore.getInstance().delete("TB_AttentionColumn", null, null);
        ArticleItem a = new ArticleItem();
        a.articleId = "h1";
        a.articleTitle = "City opens new river bridge";
        backUpRemoveAndRestore(a);
        assertEquals(1, count("TB_AttentionCollect", "articleId = ?", "h1"));
    }

    /** Saves the favourite, backs up columns and favourites, removes it, then restores the backup. */
    private static void backUpRemoveAndRestore(ArticleItem a) throws Exception {
        new AttentionManager().saveArticle(a);
        StringWriter file = new StringWriter();
        try (BufferedWriter w = new BufferedWriter(file)) {
            AttentionHelper.writeColumns(w);
            AttentionHelper.writeFavorites(w);
        }
        new AttentionManager().removeArticle(a);
        BufferedReader r = new BufferedReader(new StringReader(file.toString()));
        for (String line; (line = r.readLine()) != null; ) { // sections as the restore (ImportThread) hands them on
            if (line.contains("<GZCONTENT ")) AttentionHelper.readColumns(r);
            else if (line.contains("<GZFAVORITES ")) AttentionHelper.readFavorites(r);
        }
    }

    @Test
    public void favouriteWhoseTextHoldsQuotesAndLineBreaksComesBackWhole() throws Exception {
        ArticleItem a = new ArticleItem();
        a.articleId = "q1";
        a.articleTitle = "Mayor: \"we will rebuild\"";
        a.articleAbstract = "First line\nsecond & last line";
        backUpRemoveAndRestore(a);
        List<?> rows = SiteDataStore.getInstance().queryFull("TB_AttentionCollect",
                new String[] {"articleTitle", "articleAbstract"}, "articleId = ?", new String[] {"q1"}, null, null, ArticleItem.class);
        assertEquals(1, rows.size());
        assertEquals(a.articleTitle, ((ArticleItem) rows.get(0)).articleTitle);
        assertEquals(a.articleAbstract, ((ArticleItem) rows.get(0)).articleAbstract);
    }
}
