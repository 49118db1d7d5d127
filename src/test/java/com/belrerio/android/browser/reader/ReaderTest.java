/*
 * Drives the reader, recent books and read-later screens through real activities under
 * Robolectric, with pages served from a local server. setUp resets the database singletons, points
 * both book folders at fresh temporary folders, starts the server and launches the browser. Each
 * test then opens screens through the helpers, plays taps and clicks, and checks the app's SQLite
 * tables, stored files, preferences and the javascript: URLs loaded into the reader's WebView.
 * tearDown stops the server and restores the folder paths. The RealTabs shadows in the config let
 * RecentAndLaterActivity run its tabs.
 */
package com.belrerio.android.browser.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.host.RealTabs;
import com.belrerio.android.browser.manager.CloudJsBridge;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.service.database.DatabaseHelper;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.newrecentlyreadbook.NewRecentlyBookActivity;
import com.belrerio.android.browser.ui.newrecentlyreadbook.NewRecentlyBookItemActivity;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;
import com.belrerio.android.browser.ui.reader.ReadModelSettingActivity;
import com.belrerio.android.browser.ui.recentlyreadbook.LaterReadBookActivity;
import com.belrerio.android.browser.ui.recentlyreadbook.RecentAndLaterActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.server.PageService;

/** F1-F7: the reader, recent books and read later, as a user reaches them from the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Manager.class})
public class ReaderTest {
    // A new folder for each test, removed after it, so no book file carries over from one test to
    // the next.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    private Activity browser;
    // Read when the test object is built, before setUp overwrites the two static fields, so that
    // tearDown can put the previous paths back.
    private final String[] dirs = {FileStorage.booksDir, FileStorage.internalBooksDir};

    @Before
    public void setUp() throws Exception {
        if (AppState.currentActivity != null) { // an app ran before in this sandbox: a new process has no store yet
            // Sets the static instance field of both classes to null, so the app does not reuse an
            // object made in an earlier test.
            for (Class<?> c : new Class<?>[] {DatabaseHelper.class, SiteDataStore.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // the device's storage: external and internal book folders
        FileStorage.booksDir = tmp.newFolder("sd").getPath() + "/";
        FileStorage.internalBooksDir = tmp.newFolder("internal").getPath() + "/";
        // The server starts before the browser launches so that the browser's first requests reach
        // it. The hits are cleared afterwards so that the counts only cover this test.
        server = AppRun.startServer();
        PageService.clearHits();
        browser = AppRun.launch("");
        AppRun.run(1000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        FileStorage.booksDir = dirs[0];
        FileStorage.internalBooksDir = dirs[1];
    }

    /** Opens the reader as the browser's next-page detection does; waits for the pages it fetches. */
    private ReadModelActivity openReader(Activity from, String url, int fetched) {
        // Clearing the hits makes fetched count only the page fetches of this reader.
        PageService.clearHits();
        // The page to read goes through AppState rather than the intent, which carries no extras
        // here.
        AppState.readerPageUrl = url;
        from.startActivity(new Intent(from, ReadModelActivity.class));
        return showReader(from, fetched);
    }

    /** Starts the reader the activity asked for, plays the host's page-finished callback, waits for its pages. */
    private ReadModelActivity showReader(Activity from, int fetched) {
        // The shadow only records the started intent. The test builds the activity itself from
        // that intent, and the assert fails if anything other than the reader was asked for.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ReadModelActivity.class.getName(), started.getComponent().getClassName());
        ReadModelActivity reader = Robolectric.buildActivity(ReadModelActivity.class, started).setup().get();
        // The host WebView loads nothing, so the page-finished callback for the reader's asset
        // page is called by hand to start the reader's work.
        reader.webViewClient.onPageFinished(web(reader), "file:///android_asset/read_model.html");
        // Since && binds tighter than ||, the wait ends on a flush call at once. With
        // appendContent, it ends only once fetched page hits have been seen and every stored row
        // has a pageFileName. With fetched 0 the hit count check always passes.
        AppRun.until(() -> String.valueOf(js(reader)).startsWith("javascript:flush") || String.valueOf(js(reader)).startsWith("javascript:appendContent")
                && PageService.hits(PageService.PAGE_DATA).size() >= fetched && rows("TB_ReadModel").stream().allMatch(r -> r[1] != null));
        return reader;
    }

    private static WebView web(Activity reader) {
        // The WebView is the first child of the read_webview container.
        return (WebView) ((ViewGroup) reader.findViewById(R.id.read_webview)).getChildAt(0);
    }

    private static String js(Activity reader) {
        // The last URL loaded is how the reader's javascript: calls are seen.
        return shadowOf(web(reader)).getLastLoadedUrl();
    }

    /** url, pageFileName, lastRead, bookName of the stored pages, oldest first. */
    private List<String[]> rows(String table) {
        List<String[]> out = new ArrayList<>();
        // Opens the app database read-only on every call and closes it in finally, so each call
        // reads the rows as they are at that moment.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(browser.getDatabasePath("HWBrowser.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // TB_ReadModel gives four columns, and any other table gives url and title. The table name
        // is pasted into the SQL, so only the test's constant names go here.
        try (Cursor c = db.rawQuery(table.equals("TB_ReadModel") ? "select url, pageFileName, lastRead, bookName from TB_ReadModel order by id"
                : "select url, title from " + table + " order by id", null)) {
            while (c.moveToNext()) {
                String[] r = new String[c.getColumnCount()];
                // getString gives null for NULL columns, which the lastRead checks compare
                // against.
                for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
                out.add(r);
            }
        } finally {
            db.close();
        }
        return out;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static View popupView(int id) {
        // Takes the popup shown most recently in the app.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(1000);
    }

    private static void clickItem(AdapterView<?> list, int position, boolean longPress) {
        // getChildAt counts laid-out rows, so position matches the adapter position only while the
        // list shows its first row at the top.
        View row = list.getChildAt(position);
        // A long press calls the listener directly, passing position as the id as well.
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        else list.performItemClick(row, position, position);
    }

    private static Activity tab(Activity host) {
        // Answered by RealTabs.Manager, which tracks the resumed tab.
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** A new start of the app: the home's nav group for recent reading opens the recent/later tabs. */
    private RecentAndLaterActivity openRecentFromHome() throws Exception {
        BrowserActivity home = (BrowserActivity) AppRun.launch("");
        AppRun.run(1000);
        View group = null;
        // Scans the home's touchable views for the one whose app_listitem_text reads the
        // recently_read_book string. If several match, the last one wins.
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            View t = v.findViewById(R.id.app_listitem_text);
            if (t != null && home.getString(R.string.recently_read_book).equals(((android.widget.TextView) t).getText().toString())) group = v;
        }
        assertNotNull("home shows the recent reading group", group);
        group.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        RecentAndLaterActivity host = Robolectric.buildActivity(RecentAndLaterActivity.class, started).setup().get();
        AppRun.run(500);
        return host;
    }

    @Test
    public void f1NextPageOpensReaderWhichShowsStoresAndReadsAhead() throws Exception {
        // A file that belongs to no stored book, placed on the external book folder before the
        // reader first runs.
        File stray = new File(FileStorage.booksDir, "notes.txt");
        assertTrue(stray.createNewFile());
        BrowserActivity page = (BrowserActivity) AppRun.launch(PageService.pageUrl("book/1-1.html"));
        AppRun.run(1000);
        // the page script (js/html5video_rss.js) reports the page's next link
        ((CloudJsBridge) shadowOf(AppState.mainWebView).getJavascriptInterface("tianTianVideo")).onVideoDetected("1-2.html", "nextPage");
        AppRun.run(200);
        // Waits for five page fetches: the page shown, its next page and the pages read ahead.
        ReadModelActivity reader = showReader(page, 5);
        assertFalse(stray.exists()); // the reader's first run clears files of no stored book
        String shown = js(reader);
        assertTrue(shown, shown.startsWith("javascript:appendContent(\"<h3>Chapter 1 The Arrival</h3><p>Mara reached the island"));
        assertTrue(shown, shown.contains("<p>Inside, the old keeper had left a note"));
        List<String[]> rows = rows("TB_ReadModel");
        assertEquals(5, rows.size()); // two shown, the rest read ahead (five by default)
        // "0" marks a page shown earlier, "1" the last page shown, and null a page read ahead but
        // not shown yet.
        String[] lastRead = {"0", "1", null, null, null}, pages = {"1-1", "1-2", "1-3", "2-1", "2-2"};
        for (int i = 0; i < 5; i++) {
            assertEquals(PageService.pageUrl("book/" + pages[i] + ".html"), rows.get(i)[0]);
            // For page "1-2", charAt(0) is '1' and charAt(2) is '2', so the name must match digits
            // followed by -0001-0002.txt.
            assertTrue(rows.get(i)[1], rows.get(i)[1].matches("\\d+-000" + pages[i].charAt(0) + "-000" + pages[i].charAt(2) + "\\.txt"));
            assertEquals(lastRead[i], rows.get(i)[2]);
            assertEquals("The Lighthouse Keeper", rows.get(i)[3]);
            // Every page file lies in the internal book folder.
            assertTrue(new File(FileStorage.internalBooksDir, rows.get(i)[1]).isFile());
        }
        // The first PAGE_DATA request names the first page in its JSON field n.
        assertEquals(PageService.pageUrl("book/1-1.html"), PageService.hits(PageService.PAGE_DATA).get(0).json().getString("n"));
        web(reader).scrollBy(0, 10); // a scroll that ends at the page's end (the host's page has no height)
        web(reader).scrollBy(0, -10); // brings the pages read ahead, from disk
        AppRun.until(() -> "1".equals(rows("TB_ReadModel").get(3)[2])); // the end-of-scroll check waits 500 ms of real time
        assertTrue(js(reader), js(reader).contains("<h3>Chapter 2 The Storm</h3><p>The storm came in the night"));
        // After the scroll, 1-3 goes from null to "0" and 2-1 becomes the "1" mark.
        assertEquals("0", rows("TB_ReadModel").get(2)[2]);
        // Still five hits: the pages shown on scroll came from disk, with no new fetch.
        assertEquals(5, PageService.hits(PageService.PAGE_DATA).size());
    }

    @Test
    public void f2ReaderControls() throws Exception {
        ReadModelActivity reader = openReader(browser, PageService.pageUrl("book/1-1.html"), 5);
        WebView w = web(reader);
        // Half the WebView height lies in the middle band that the taps and the swipe below use.
        float mid = w.getHeight() / 2f;
        touch(w, MotionEvent.ACTION_DOWN, 100, mid); // a tap on the middle band opens the menu
        touch(w, MotionEvent.ACTION_UP, 100, mid);
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridView);
        // Item 0 of the menu grid is the font size. Choosing t5 sends setSize('larger') and stores
        // textSize 5, in place of the default 3.
        clickItem(grid, 0, false); // font size
        ShadowDialog.getLatestDialog().findViewById(R.id.t5_layout).performClick();
        assertEquals("javascript:setSize('larger')", js(reader));
        assertEquals(5, ConfigPrefs.getInt("textSize", 3));
        // Only the chosen size gets a background, so t5 has one and t3, the default, has none.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.t5_layout).getBackground());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.t3_layout).getBackground());
        // Item 1 opens the read styles, and the third style stores "blackboard".
        clickItem(menu(reader), 1, false); // read style
        ShadowDialog.getLatestDialog().findViewById(R.id.read_style3_layout).performClick();
        assertEquals("blackboard", ConfigPrefs.getString("read_style", ""));
        menu(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.lamp_img).performClick(); // lamp off: night
        assertEquals("javascript:setIsNight('1')", js(reader));
        assertFalse(ConfigPrefs.getBoolean("isLampOn", true));
        // Item 3 is the pre-read count, and the plus button raises the default 5 to 6.
        clickItem(menu(reader), 3, false); // pre-read count
        ShadowDialog.getLatestDialog().findViewById(R.id.read_jia_img).performClick();
        assertEquals("6", ConfigPrefs.getString("pageNumber", ""));
        ShadowDialog.getLatestDialog().cancel();
        // A 200 px swipe to the right in the middle band must leave the brightness above 0.5, in
        // the preference and in the window attributes alike.
        touch(w, MotionEvent.ACTION_DOWN, 50, mid); // a swipe in the middle band sets the brightness
        touch(w, MotionEvent.ACTION_MOVE, 250, mid);
        touch(w, MotionEvent.ACTION_UP, 250, mid);
        float brightness = ConfigPrefs.getFloat("read_brilliance");
        assertTrue(brightness > 0.5f);
        assertEquals(brightness, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // Item 2 opens the history on tab "0" and finishes the reader.
        clickItem(menu(reader), 2, false); // history
        Intent history = shadowOf(reader).getNextStartedActivity();
        assertEquals(RecentAndLaterActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("0", history.getStringExtra("tab"));
        assertTrue(reader.isFinishing());
    }

    /** The Menu key: the popup shown goes away first, as a tap outside it does. */
    private static AdapterView<?> menu(ReadModelActivity reader) {
        // The dialog shown last is cancelled first, so the grid found below belongs to the newly
        // opened menu.
        ShadowDialog.getLatestDialog().cancel();
        reader.openOptionsMenu();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridView);
        assertTrue(grid.isShown());
        return grid;
    }

    @Test
    public void f3SettingsFontSizeIsTheReaderScale() throws Exception {
        ReadModelSettingActivity settings = Robolectric.buildActivity(ReadModelSettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        // The default size 3 is listed as "Normal".
        assertTrue(AppRun.visibleTexts(list).contains("Normal")); // the reader's default size 3
        clickItem(list, 1, false);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 2 of the size choices is "Large".
        d.getListView().performItemClick(d.getListView().getChildAt(2), 2, 2); // Large
        ok(d);
        clickItem(list, 2, false); // read-ahead count, confirmed unchanged
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(List.of("Night mode", "Font Size", "Large", "Pages to read ahead", "5"), AppRun.visibleTexts(list));
        clickItem(list, 2, false);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seekbar)).setProgress(0);
        ok(d);
        assertEquals("1", ConfigPrefs.getString("pageNumber", ""));
        ReadModelActivity reader = openReader(browser, PageService.pageUrl("book/1-1.html"), 1);
        // One fetch only, since the read-ahead count is 1.
        assertEquals(1, PageService.hits(PageService.PAGE_DATA).size()); // no page read ahead beyond the one
        assertEquals("1", rows("TB_ReadModel").get(0)[2]); // the page is shown alone: the book's lastRead mark
        clickItem(menu(reader), 0, false);
        // The "Large" set in the settings shows as t5 in the reader, the size the reader uses as
        // its largest.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.t5_layout).getBackground()); // the largest size
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(100);
    }

    @Test
    public void f4HomeOpensRecentAndLaterTabs() throws Exception {
        // The reader stores five pages of the book and is finished, so the book is listed on the
        // recent tab.
        openReader(browser, PageService.pageUrl("book/1-1.html"), 5).finish();
        RecentAndLaterActivity host = openRecentFromHome();
        Activity recent = tab(host);
        assertTrue(recent instanceof NewRecentlyBookActivity);
        assertTrue(AppRun.visibleTexts(recent.findViewById(R.id.recently_list_view)).contains("The Lighthouse Keeper"));
        // Tab widget child 1 makes RealTabs.Manager pause the recent tab and start the later tab.
        host.getTabHost().getTabWidget().getChildAt(1).performClick();
        assertTrue(tab(host) instanceof LaterReadBookActivity);
    }

    @Test
    public void f5RecentBooksOpenDeleteClearBackup() throws Exception {
        openReader(browser, PageService.pageUrl("book/1-1.html"), 5).finish();
        Activity recent = tab(openRecentFromHome());
        ListView list = recent.findViewById(R.id.recently_list_view);
        // A tap on a book opens its chapter list, with the book name as the bookname extra.
        clickItem(list, 0, false);
        Intent chapters = shadowOf(recent).getNextStartedActivity();
        assertEquals(NewRecentlyBookItemActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("The Lighthouse Keeper", chapters.getStringExtra("bookname"));
        // A long press, the popup's delete and the confirm remove the book's rows and its page
        // files.
        clickItem(list, 0, true);
        popupView(R.id.later_read_delete_layout).performClick();
        confirm();
        assertEquals(0, rows("TB_ReadModel").size());
        assertEquals(0, new File(FileStorage.internalBooksDir).list().length); // the pages stored without an SD card go too

        // A second book run from 2-1, waiting for two fetches, so that the clear button has
        // something to remove.
        openReader(browser, PageService.pageUrl("book/2-1.html"), 2).finish();
        recent = tab(openRecentFromHome());
        recent.findViewById(R.id.home_sub_bottom_clear_relativeLayout).performClick();
        popupView(R.id.readlater_delete_layout).performClick();
        confirm();
        assertEquals(0, rows("TB_ReadModel").size());
        assertEquals(0, new File(FileStorage.internalBooksDir).list().length);
        recent.findViewById(R.id.home_sub_bottom_clear_relativeLayout).performClick();
        popupView(R.id.readlater_dada_backup_layout).performClick(); // not logged in: the login screen
        assertTrue(shadowOf(recent).getNextStartedActivity().getComponent().getClassName().toLowerCase().contains("login"));
        assertTrue(recent.isFinishing());
    }

    @Test
    public void f6ChaptersOpenAtChapterAndClear() throws Exception {
        openReader(browser, PageService.pageUrl("book/1-1.html"), 5).finish();
        clickItem(tab(openRecentFromHome()).findViewById(R.id.recently_list_view), 0, false);
        // The chapter screen is built from the intent that the tap on the recent list asked for.
        NewRecentlyBookItemActivity chapters = Robolectric.buildActivity(NewRecentlyBookItemActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        ListView list = chapters.findViewById(R.id.recently_chapter_list_view);
        // One row per chapter, in book order.
        assertEquals(List.of("Chapter 1 The Arrival", "Chapter 2 The Storm"), AppRun.visibleTexts(list));
        clickItem(list, 1, false);
        // fetched is 0 because the pages are already stored and no new fetch is waited for.
        ReadModelActivity reader = showReader(chapters, 0);
        assertTrue(js(reader).startsWith("javascript:appendContent(\"<h3>Chapter 2 The Storm</h3><p>The storm came"));
        List<String[]> rows = rows("TB_ReadModel"); // the last page shown is the book's one lastRead mark
        // 1-3 was never shown, so it stays null. Opening chapter 2 makes 2-2 the only "1" mark.
        String[] lastRead = {"0", "0", null, "0", "1"};
        for (int i = 0; i < 5; i++) assertEquals(rows.get(i)[0], lastRead[i], rows.get(i)[2]);
        chapters.findViewById(R.id.home_sub_bottom_clear_relativeLayout).performClick();
        popupView(R.id.readlater_delete_layout).performClick();
        confirm();
        assertEquals(0, rows("TB_ReadModel").size());
    }

    @Test
    public void f7ReadLaterAddOpenDeleteClear() throws Exception {
        for (String page : new String[] {"news.html", "index.html"}) {
            BrowserActivity tabPage = (BrowserActivity) AppRun.launch(PageService.pageUrl(page));
            AppRun.run(1000);
            // Row 2 of the title-bar dropdown adds the page to read later, once for news.html and
            // once for index.html.
            tabPage.browserPage.toolBar.quickMenuLayout.performClick(); // title-bar dropdown: read later
            clickItem((AdapterView<?>) firstAdapterView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()), 2, false);
        }
        List<String[]> later = rows("TB_laterView");
        assertEquals(2, later.size());
        // Rows are ordered oldest first, so news.html is row 0.
        assertEquals(PageService.pageUrl("news.html"), later.get(0)[0]);
        Activity tab = tab(openRecentFromHome());
        assertTrue(tab instanceof LaterReadBookActivity);
        ListView list = tab.findViewById(R.id.laterread_brwlist_view);
        assertTrue(AppRun.visibleTexts(list).contains(PageService.pageUrl("index.html")));
        // Row 0 opens news.html in the browser, with its URL passed as the url_value extra.
        clickItem(list, 0, false); // opens in the browser
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PageService.pageUrl("news.html"), open.getStringExtra("url_value"));
        // Deleting one entry takes effect with no confirm dialog, leaving one row.
        clickItem(list, 0, true);
        popupView(R.id.later_read_delete_layout).performClick();
        assertEquals(1, rows("TB_laterView").size());
        tab.findViewById(R.id.home_sub_bottom_clear_relativeLayout).performClick();
        popupView(R.id.readlater_delete_layout).performClick();
        confirm();
        assertEquals(0, rows("TB_laterView").size());
    }

    @Test
    public void readerRulesServerErrorOffersBrowserAndPreReadCountStaysInOneToTen() throws Exception {
        // A page the server doesn't have: one fetch, a not-found toast and a flush() call. The
        // flush call is what ends the wait in showReader.
        ReadModelActivity reader = openReader(browser, PageService.pageUrl("book/missing.html"), 1);
        assertEquals(reader.getString(R.string.resource_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:flush()", js(reader));
        // The dialog offers the page in the browser, and OK opens it there by its URL.
        confirm(); // the page can't be read: open it in the browser
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PageService.pageUrl("book/missing.html"), open.getStringExtra("url_value"));
        // Each step gives the start value, the button and the expected value. A plus at 10 stays
        // 10 and a minus at 1 stays 1, so the count keeps to 1 to 10, while a plus at 5 gives 6.
        for (String[] step : new String[][] {{"10", "read_jia_img", "10"}, {"1", "read_jian_img", "1"}, {"5", "read_jia_img", "6"}}) {
            ConfigPrefs.setString("pageNumber", step[0]);
            clickItem(menu(reader), 3, false);
            // The button id is looked up by its resource name at run time.
            ShadowDialog.getLatestDialog().findViewById(reader.getResources().getIdentifier(step[1], "id", reader.getPackageName())).performClick();
            assertEquals(step[2], ConfigPrefs.getString("pageNumber", ""));
        }
    }

    // Depth-first search in child order: returns the first AdapterView found, or null if the tree
    // has none.
    private static View firstAdapterView(View v) {
        if (v instanceof AdapterView) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = firstAdapterView(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }
}
