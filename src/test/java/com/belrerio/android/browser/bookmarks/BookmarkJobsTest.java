/*
 * Runs the bookmark jobs as a user would (quick-bookmark popup, bookmark manager tabs, history and
 * most visited, quick-link slots, cloud upload and download), then the rules those jobs depend on:
 * the 500-link limit, import nesting and duplicates, moves and ranks, folder deletion, history
 * grouping and backup. Activities that home or a tab starts are built by hand from the started
 * intent by tabs() and tab(), and dialogs and popups are reached through Robolectric's shadows,
 * all under the RealTabs shadows named in @Config. Each list is read as its visible texts and
 * compared with what BookmarkManager and the database hold. tearDown nulls the singletons and
 * clears the bookmark cache so that every test starts with an empty store.
 */
package com.belrerio.android.browser.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.PopupWindow;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.host.RealTabs;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.CloudJsBridge;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.database.DatabaseHelper;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.ui.newbookmark.BookmarkerActivity;
import com.belrerio.android.browser.ui.newinputurl.InputUrlActivity;
import com.belrerio.android.browser.ui.quickbookmark.QuickBookmarkPopup;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.server.UserCenterService;

/** D1-D9: bookmarks, history, most visited, quick bookmark, my-zone, started as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Manager.class})
public class BookmarkJobsTest {
    /** Plays the platform browser's bookmark provider (android.provider.Browser), which the host holds. */
    public static class PlatformBookmarks extends ContentProvider {
        /**
         * Registered in setUp under the platform bookmarks authority, so the app's reads of
         * platform bookmarks are answered here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Every query returns the same two bookmarked rows whatever its arguments; after the
            // copy in d1d3 they show as PlatformOne and PlatformTwo.
            MatrixCursor c = new MatrixCursor(new String[] {"title", "url", "bookmark", "visits"});
            c.addRow(new Object[] {"Platform One", "http://one.example/", 1, 3});
            c.addRow(new Object[] {"Platform Two", "http://two.example/", 1, 1});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * Writes are accepted and dropped, so the app only ever reads from this provider.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private LocalServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Without this registration, the platform bookmarks read by d1d3 and by the limit test
        // would have no provider to answer them.
        Robolectric.setupContentProvider(PlatformBookmarks.class, Browser.BOOKMARKS_URI.getAuthority());
        // External storage reports as mounted, for the tests that export bookmark files and
        // download photos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = AppRun.launch("");
        AppRun.run(1000);
        QuickBookmarkPopup.bookmarkManager = new BookmarkManager(); // its store is this process's
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserCenterService.clear();
        // a new process has none of these: the sandbox keeps statics for the next test
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, SiteDataStore.class, TabManager.class, HomeManager.class}) {
            // HomeManager keeps its singleton in homeManagerSingleton, the other three keep theirs
            // in instance.
            java.lang.reflect.Field f = c.getDeclaredField(c == HomeManager.class ? "homeManagerSingleton" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The bookmark cache is static and shared by every BookmarkManager, as the move test
        // relies on, so it is cleared as well.
        BookmarkManager.clearCache();
        AppState.isBookmarkLimitReached = false;
    }

    /** Title-bar bookmark button: the quick-bookmark popup (D7). */
    private PopupWindow quickPopup() {
        home.findViewById(R.id.home_top_bookmark).performClick();
        AppRun.run(200);
        // The popup is the latest one the application shadow recorded, so it has to be read right
        // after the click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The tab host started by an activity. */
    private static TabActivity tabs(Activity from) throws Exception {
        // Built the same way as AttentionJobsTest.next, but typed to TabActivity; asSubclass
        // throws if the named class is not an Activity.
        Intent i = shadowOf(from).getNextStartedActivity();
        TabActivity tabs = (TabActivity) Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        AppRun.run(300);
        return tabs;
    }

    /** The bookmark manager's tabs, opened from the quick-bookmark popup, its import offer declined. */
    private TabActivity managerTabs() throws Exception {
        quickPopup().getContentView().findViewById(R.id.quickbookmark_bookmark_manage_button).performClick();
        TabActivity tabs = tabs(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return tabs;
    }

    /** The activity of the tab host's shown tab, after tapping the tab's indicator (or -1: as it is). */
    private static Activity tab(TabActivity tabs, int index) {
        // With -1 there is no click, and the host's current tab is returned as it stands right
        // after the host starts.
        if (index >= 0) tabs.getTabWidget().getChildTabViewAt(index).performClick();
        AppRun.run(300);
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static Activity shownTab(Activity from) throws Exception {
        return tab(tabs(from), -1);
    }

    /** Types an address on the URL entry screen; the page loads and the host reports its title. */
    private void visit(String url, String title) throws Exception {
        // The entry screen is built from the intent home started, and its reply comes back to home
        // as a new intent, delivered by onNewIntent followed by onResume.
        home.findViewById(R.id.input_address_layout).performClick();
        Activity input = Robolectric.buildActivity(InputUrlActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ((EditText) input.findViewById(R.id.inputurl_input_edit)).setText(url);
        input.findViewById(R.id.inputurl_input_btn).performClick();
        AppRun.run(200);
        Instrumentation inst = new Instrumentation();
        inst.callActivityOnNewIntent(home, shadowOf(input).getNextStartedActivity());
        inst.callActivityOnResume(home);
        AppRun.run(500);
        WebView web = AppState.mainWebView;
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The WebView does no real load under Robolectric, so the page's life is played by hand:
        // started, title received, finished, in that order; history and most visited then show the
        // page with this title.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        AppRun.run(300);
    }

    @Test
    public void d5d6VisitedPageShowsInHistoryTodayAndInMostVisitedWhoseStarBookmarksIt() throws Exception {
        visit("news.example", "News Site");
        TabActivity tabs = managerTabs();
        // Tab 2 is history, tab 1 most visited and tab 0 bookmarks.
        Activity history = tab(tabs, 2);
        ExpandableListView groups = history.findViewById(R.id.history_list);
        // Clicking group 0 expands Today so that its rows are shown.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        AppRun.run(200);
        assertEquals(List.of("Today", "News Site"), rows(history, R.id.history_list).subList(0, 2));
        Activity most = tab(tabs, 1);
        assertTrue(rows(most, R.id.frequently_brwlist_view).containsAll(List.of("News Site", "news.example")));
        View row = ((ListView) most.findViewById(R.id.frequently_brwlist_view)).getChildAt(0);
        // The URL line is laid out below the title line, not beside it.
        assertTrue(row.findViewById(R.id.sub_item_listitem_url).getTop() >= row.findViewById(R.id.sub_item_listitem_text).getBottom());
        // The row's star area bookmarks the page, and the bookmark tab then lists news.example.
        row.findViewById(R.id.sub_item_img_layout).performClick();
        AppRun.run(300);
        assertTrue(rows(tab(tabs, 0), R.id.bookmark_list).contains("news.example"));
        tapRow(tab(tabs, 2), R.id.history_list, "News Site");
        assertEquals("http://news.example", shadowOf(history).getNextStartedActivity().getExtras().getString("url_value"));
    }

    @Test
    public void d1d3ManageOpensBookmarkTabThatCopiesPlatformBookmarks() throws Exception {
        PopupWindow popup = quickPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.quickbookmark_bookmark_manage_button).performClick();
        // Manage opens the tab host on its bookmark tab.
        Activity tab = shownTab(home);
        assertTrue(tab instanceof BookmarkerActivity);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        // POSITIVE on the first-open guide copies the platform bookmarks into the app's list.
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(1000);
        ListView list = tab.findViewById(R.id.bookmark_list);
        assertTrue(AppRun.visibleTexts(list).containsAll(List.of("PlatformOne", "PlatformTwo")));
    }

    /** The bookmark manager, reached from the quick-bookmark popup's "manage"; the first-open guide is declined. */
    private BookmarkerActivity manager() throws Exception {
        quickPopup().getContentView().findViewById(R.id.quickbookmark_bookmark_manage_button).performClick();
        BookmarkerActivity tab = (BookmarkerActivity) shownTab(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.run(200);
        return tab;
    }

    /** The bottom "+" menu of the manager, then one of its items. */
    private static void menu(BookmarkerActivity m, int item) {
        // The + button opens a popup, and the wanted item is found in that popup's content by id.
        m.findViewById(R.id.app_report_add).performClick();
        AppRun.run(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppRun.run(200);
    }

    /** Types into the latest dialog's fields (by id) and presses OK. */
    private static AlertDialog fill(Object... idsAndTexts) {
        // Arguments alternate id and text, so an odd count throws on the missing text; fill() with
        // none just presses OK.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) d.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(300);
        return d;
    }

    private static List<String> rows(Activity a, int listId) {
        return rows(a.getWindow().getDecorView(), listId);
    }

    private static List<String> rows(View v, int listId) {
        return AppRun.visibleTexts(v.findViewById(listId));
    }

    private static void tapRow(Activity a, int listId, String text) {
        tapRow(a.getWindow().getDecorView(), listId, text);
    }

    private static void tapRow(View v, int listId, String text) {
        ListView list = v.findViewById(listId);
        // Only the children on screen are searched, and a child index becomes an adapter position
        // by adding getFirstVisiblePosition; for example child 2 with first visible position 5 is
        // position 7.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
                AppRun.run(300);
                return;
            }
        throw new AssertionError(text + " not in " + AppRun.visibleTexts(list));
    }

    /** Adds a bookmark through the "+" menu's add dialog, into the folder at the given spinner position. */
    private static void addBookmark(BookmarkerActivity m, String name, String url, int folder) {
        menu(m, R.id.bookmark_add_bookmark);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.saveUrl)).setSelection(folder);
        fill(R.id.pageName, name, R.id.pageUrl, url);
    }

    @Test
    public void d2FolderAndBookmarkAddedInManagerShowInTheFolder() throws Exception {
        BookmarkerActivity m = manager();
        menu(m, R.id.bookmark_add_dir);
        fill(R.id.pageName, "News");
        addBookmark(m, "Paper", "http://paper.example/", 1);
        addBookmark(m, "Root", "root.example", 0);
        // A root bookmark shows its title and then its URL, a folder only its name, and here root
        // bookmarks come before folders.
        assertEquals(List.of("Root", "root.example", "News"), rows(m, R.id.bookmark_list));
        tapRow(m, R.id.bookmark_list, "News");
        assertTrue(rows(m, R.id.bookmark_list).contains("Paper"));
        // Opening News shows its own bookmarks only, never the root's.
        assertTrue(!rows(m, R.id.bookmark_list).contains("Root"));
    }

    @Test
    public void d3ExportThenImportThroughFilePickerGivesSameBookmarks() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dl");
        dir.mkdirs();
        // Setting 16 gets the export directory with a trailing slash, and the export named mine is
        // written there as mine.html.
        SettingManager.getInstance(home).saveSettingValue(16, dir.getPath() + "/");
        BookmarkerActivity m = manager();
        menu(m, R.id.bookmark_add_dir);
        fill(R.id.pageName, "News");
        addBookmark(m, "Paper", "http://paper.example/", 1);
        addBookmark(m, "Root", "http://root.example/", 0);
        List<String> before = rows(m, R.id.bookmark_list);
        menu(m, R.id.bookmark_export);
        fill(R.id.pageName, "mine");
        AppRun.run(1000);
        File file = new File(dir, "mine.html");
        assertTrue(file.exists());

        // Clear asks for confirmation, and POSITIVE empties the list.
        menu(m, R.id.bookmark_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(1000);
        assertEquals(0, countRows(m));

        ConfigPrefs.setString("savepath", dir.getPath());
        menu(m, R.id.bookmark_import);
        // Import starts the file picker for a result; the test builds the picker from that intent,
        // taps the file, and hands the picker's result code and intent back through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(FileManagerActivity.class, pick.intent).setup().get();
        AppRun.run(300);
        ListView files = (ListView) firstList(picker.getWindow().getDecorView());
        tapRow(picker, files.getId(), "mine.html");
        assertTrue(picker.isFinishing());
        shadowOf(m).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.run(1500);
        // After the round trip the root list equals the one before export, and the folder still
        // holds Paper.
        assertEquals(before, rows(m, R.id.bookmark_list));
        tapRow(m, R.id.bookmark_list, "News");
        assertTrue(rows(m, R.id.bookmark_list).contains("Paper"));
    }

    /** Back on the home screen (after a screen started from it closes). */
    private void backHome() {
        // Only onResume is called, which is what home gets when a screen started from it closes.
        new Instrumentation().callActivityOnResume(home);
        AppRun.run(300);
    }

    @Test
    public void d7QuickBookmarkPopupBrowsesFolderAndOpensBookmark() throws Exception {
        BookmarkerActivity m = manager();
        menu(m, R.id.bookmark_add_dir);
        fill(R.id.pageName, "News");
        addBookmark(m, "Paper", "http://paper.example/", 1);
        backHome();
        PopupWindow popup = quickPopup();
        // With only a folder stored, the popup's top level lists just News.
        assertEquals(List.of("News"), rows(popup.getContentView(), R.id.quick_bookmark_list_view));
        tapRow(popup.getContentView(), R.id.quick_bookmark_list_view, "News");
        List<String> inFolder = rows(popup.getContentView(), R.id.quick_bookmark_list_view);
        // Inside the folder Paper sits at index 1, after the folder view's leading row.
        assertEquals("Paper", inFolder.get(1));
        tapRow(popup.getContentView(), R.id.quick_bookmark_list_view, "Paper");
        // The bookmark was added with a trailing slash but is loaded without one.
        assertEquals("http://paper.example", shadowOf(AppState.mainWebView).getLastLoadedUrl());
        // "Add" bookmarks the current tab's page
        visit("news.example", "News Site");
        quickPopup().getContentView().findViewById(R.id.quickbookmark_add_bookmark_button).performClick();
        // urlExists returns a count, 1 here, and the Add button bookmarked the page that visit()
        // loaded.
        assertEquals(1, QuickBookmarkPopup.bookmarkManager.urlExists("http://news.example"));
    }

    @Test
    public void d9CloudUploadStoresBookmarksPerUserAndDownloadImportsThem() throws Exception {
        UserCenterService.addAccount("reader1", "secret1");
        String base = "http://127.0.0.1:" + server.port();
        // The login reply holds token= followed by the token, and split keeps what follows it; a
        // reply without token= throws ArrayIndexOutOfBoundsException.
        String token = post(base + "/gate/loginAccount.go", "userName=reader1&password=secret1").split("token=")[1];
        BookmarkerActivity m = manager();
        addBookmark(m, "Paper", "http://paper.example/", 0);
        backHome();
        visit("cloud.example", "Cloud");
        WebView page = AppState.mainWebView;
        // The bridge is the object the page gets under the name tianTianVideo, through which the
        // cloud page's script calls the app.
        CloudJsBridge bridge = (CloudJsBridge) shadowOf(page).getJavascriptInterface("tianTianVideo");
        // Export asks the page to call back: the bridge loads a javascript URL containing
        // tiantian.uploadfile(, then the test makes that call itself with the URL the bridge kept
        // in AppState.cloudUploadUrl.
        bridge.exportUploadBookmark(base + "/bookmark/markPhase.action?token=" + token);
        AppRun.run(1000);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("tiantian.uploadfile("));
        bridge.uploadfile(AppState.cloudUploadUrl, "cloudBookmarkFlag"); // the page's script answers
        AppRun.run(2000);
        assertTrue(UserCenterService.stored("reader1", "FILE").contains("http://paper.example"));
        // After a successful upload the page is told through javascript:afterSuccessDo().
        assertEquals("javascript:afterSuccessDo();", shadowOf(page).getLastLoadedUrl());

        // The store is emptied first, so the count of 1 after the download can only come from the
        // cloud copy.
        new BookmarkManager().clearAll();
        bridge.downLoadImportBookmark(base + "/bookmark/bookMarkList.action?token=" + token, true);
        AppRun.run(3000);
        assertEquals(1, bridge.getBookmarkTotalNum());
    }

    /** The home quick-link slot views, by their index. */
    private View slot(int index) {
        ViewGroup grid = home.findViewById(R.id.mygrid);
        List<View> out = new java.util.ArrayList<>();
        collectSlots(grid, out);
        return out.get(index);
    }

    private static void collectSlots(View v, List<View> out) {
        // A slot is any view with both a tag and a click listener; the search does not descend
        // into a slot, so its children are never collected, and slots are gathered in layout
        // order.
        if (v.getTag() != null && v.hasOnClickListeners()) out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSlots(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void d4QuickLinkLongPressSendsDesktopShortcut() throws Exception {
        // The slot's first text is its title, and the shortcut's name must start with it.
        String title = AppRun.visibleTexts(slot(0)).get(0);
        slot(0).performLongClick();
        AppRun.run(200);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.quicklink_sentdesktop).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut is the last broadcast sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertTrue(shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME).startsWith(title));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("http://"));
    }

    @Test
    public void d8QuickLinkSlotEditedFromBookmarkInMyZone() throws Exception {
        BookmarkerActivity m = manager();
        addBookmark(m, "Paper", "http://paper.example/", 0);
        backHome();
        slot(4).performLongClick(); // every slot holds a link here: "edit" opens the same editor
        AppRun.run(200);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.quicklink_edit).performClick();
        TabActivity zone = tabs(home);
        Activity marks = tab(zone, -1);
        // Tapping a bookmark fills the editor's URL field with its address, trailing slash
        // dropped; OK then finishes the editor and slot 4 shows Paper.
        tapRow(marks, R.id.bookmark_list, "Paper");
        assertEquals("http://paper.example", ((EditText) zone.findViewById(R.id.tabhost_url)).getText().toString());
        zone.findViewById(R.id.quicklink_layout_ok).performClick();
        AppRun.run(500);
        assertTrue(zone.isFinishing());
        assertEquals(List.of("Paper"), AppRun.visibleTexts(slot(4)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void limitOf500LinksStopsPlatformCopyWithToastAndRefusesAdd() throws Exception {
        BookmarkManager store = new BookmarkManager();
        store.initCache(false);
        // 499 bookmarks under root id "0"; the two platform bookmarks copied on POSITIVE would
        // make 501, so the copy stops at 500 and shows the full toast.
        for (int i = 0; i < 499; i++) store.addBookmarkUnder("0", "s" + i, "http://s" + i + ".example/");
        quickPopup().getContentView().findViewById(R.id.quickbookmark_bookmark_manage_button).performClick();
        BookmarkerActivity m = (BookmarkerActivity) shownTab(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(1500);
        assertEquals(500, store.countBookmarks());
        assertEquals(m.getString(R.string.quickbookmark_add_bookmark_full), ShadowToast.getTextOfLatestToast());
        // The limit flag is not left set once the copy stops.
        assertTrue(!AppState.isBookmarkLimitReached);
        // One more add is refused: the count stays at 500 and the add dialog stays open.
        addBookmark(m, "More", "http://more.example/", 0);
        assertEquals(500, store.countBookmarks());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void importKeepsOneFolderLevelMergesFoldersAndSkipsDuplicates() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.html");
        // The file nests Deep inside Work, repeats Work with A again and adds B, and keeps R at
        // the root.
        java.nio.file.Files.writeString(file.toPath(), "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<DL><p>\n"
                + "<DT><H3>Work</H3>\n<DL><p>\n<DT><A HREF=\"http://a.example/\">A</A>\n"
                + "<DT><H3>Deep</H3>\n<DL><p>\n<DT><A HREF=\"http://d.example/\">D</A>\n</DL><p>\n</DL><p>\n"
                + "<DT><H3>Work</H3>\n<DL><p>\n<DT><A HREF=\"http://a.example/\">A</A>\n<DT><A HREF=\"http://b.example/\">B</A>\n</DL><p>\n"
                + "<DT><A HREF=\"http://r.example/\">R</A>\n</DL><p>\n");
        BookmarkManager store = new BookmarkManager();
        store.initCache(false);
        assertTrue(store.importFile(file.getPath()));
        BookmarkManager.clearCache();
        BookmarkerActivity m = manager();
        List<String> root = rows(m, R.id.bookmark_list);
        // The two folders named Work merge into one, holding A once and B but not D.
        assertEquals(1, java.util.Collections.frequency(root, "Work"));
        // Deep, two levels down, is lifted to the root, since only one folder level is kept, and
        // it still holds D.
        assertTrue(root.containsAll(List.of("Deep", "R")));
        tapRow(m, R.id.bookmark_list, "Work");
        List<String> work = rows(m, R.id.bookmark_list);
        assertEquals(1, java.util.Collections.frequency(work, "A"));
        assertTrue(work.contains("B") && !work.contains("D"));
        tapRow(m, R.id.bookmark_list, m.getString(R.string.returnlastpage));
        tapRow(m, R.id.bookmark_list, "Deep");
        assertEquals("D", rows(m, R.id.bookmark_list).get(1));
    }

    @Test
    public void moveIntoFolderRefusesDuplicateAndRanksRotate() throws Exception {
        BookmarkerActivity m = manager();
        menu(m, R.id.bookmark_add_dir);
        fill(R.id.pageName, "News");
        addBookmark(m, "Paper", "http://paper.example/", 1);
        addBookmark(m, "Paper2", "http://paper.example/", 0);
        addBookmark(m, "Other", "http://other.example/", 0);
        BookmarkManager store = new BookmarkManager(); // the cache is shared
        List<?> root = store.listItems(1);
        String folderId = null, dupId = null, otherId = null;
        for (Object o : root) {
            BookmarkItem it = (BookmarkItem) o;
            if ("News".equals(it.name)) folderId = it.id;
            if ("Paper2".equals(it.name)) dupId = it.id;
            if ("Other".equals(it.name)) otherId = it.id;
        }
        // Paper2's URL is already in News as Paper, so moving Paper2 there returns false; Other
        // has a new URL and moves.
        assertTrue(!store.moveToFolder(dupId, folderId));
        assertTrue(store.moveToFolder(otherId, folderId));
        // listItems(1) is the root level, now Paper2 and News; once News is selected, listItems(0)
        // is its contents, Other and Paper.
        assertEquals(List.of("Paper2", "News"), names(store.listItems(1)));
        store.setSelectedItem((BookmarkItem) store.listItems(1).get(1));
        assertEquals(List.of("Other", "Paper"), names(store.listItems(0)));
        // swapRanks on the two root ids rotates their ranks, and sortCache reorders the cache to
        // News then Paper2.
        store.swapRanks(new java.util.ArrayList<>(List.of(dupId, folderId)), 1);
        store.sortCache();
        assertEquals(List.of("News", "Paper2"), names(store.listItems(1)));
    }

    @Test
    public void deletingFolderFromItsMenuDeletesItsBookmarks() throws Exception {
        BookmarkerActivity m = manager();
        menu(m, R.id.bookmark_add_dir);
        fill(R.id.pageName, "News");
        addBookmark(m, "Paper", "http://paper.example/", 1);
        ListView list = m.findViewById(R.id.bookmark_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0); // as the list does on a long press
        AppRun.run(200);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bookmark_deleteBookmark).performClick();
        AppRun.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(300);
        // Deleting the folder also deletes its bookmark: no rows, no bookmarks, and Paper's URL is
        // gone.
        assertEquals(0, countRows(m));
        assertEquals(0, new BookmarkManager().countBookmarks());
        assertEquals(0, new BookmarkManager().urlExists("http://paper.example"));
    }

    @Test
    public void historyFallsIntoTimeGroupsAndClearKeepsTypedUrlsOutOfIt() throws Exception {
        HistoryBookmarkManager history = new HistoryBookmarkManager();
        String[] urls = {"http://now.example", "http://yday.example", "http://week.example", "http://old.example"};
        int[] daysAgo = {0, 1, 3, 30};
        // The app's HWBrowser.db is opened directly so that each row's time can be moved back.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                home.getDatabasePath("HWBrowser.db").getPath(), null, 0);
        for (int i = 0; i < 4; i++) {
            // Only the first URL is added as historyinput, the typed-address kind; the rest are
            // historyother.
            history.addHistory(urls[i], i == 0 ? "historyinput" : "historyother");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo[i]);
            // time is stored as 14-digit yyyyMMddHHmmss text, so each row is moved back by whole
            // days from now.
            db.execSQL("update TB_History set time=? where url=?",
                    new Object[] {new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime()), urls[i]});
        }
        history.initGroups();
        // Groups 0 to 3 each hold exactly one URL, in the order of daysAgo 0, 1, 3 and 30.
        for (int g = 0; g < 4; g++) {
            List<?> rows = history.queryHistoryByRange(g);
            assertEquals(1, rows.size());
            assertEquals(urls[g], ((HistoryItem) rows.get(0)).url);
        }
        // After clear, countHistory reports 0, yet the typed URL's row is still in TB_History.
        history.clearHistory();
        assertEquals(0, history.countHistory());
        try (Cursor typed = db.rawQuery("select count(*) from TB_History where url=?", new String[] {urls[0]})) {
            typed.moveToFirst();
            assertEquals(1, typed.getInt(0));
        }
        db.close();
    }

    @Test
    public void mostVisitedHttpsPageBookmarkedByLongPressKeepsItsScheme() throws Exception {
        visit("https://secure.example/", "Secure");
        TabActivity tabs = managerTabs();
        Activity most = tab(tabs, 1);
        ListView list = most.findViewById(R.id.frequently_brwlist_view);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppRun.run(200);
        // In the most-visited long-press menu, the view with id bookmark_add_dir is the bookmark
        // entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bookmark_add_dir).performClick();
        AppRun.run(200);
        // fill() with no fields just confirms the prefilled dialog.
        fill();
        assertEquals(1, new BookmarkManager().urlExists("https://secure.example"));
        assertEquals(0, new BookmarkManager().urlExists("http://https://secure.example"));
    }

    @Test
    public void backupWithNoBookmarksStillRestoresTheSectionsAfterIt() throws Exception {
        List<Integer> got = new java.util.ArrayList<>();
        // Records each message's what from the export and import work on the main looper, in the
        // order received.
        android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override public void handleMessage(android.os.Message msg) { got.add(msg.what); }
        };
        UserDataManager.getInstance().startExport(h, "tok", new java.util.ArrayList<>(List.of("0", "3")));
        AppRun.run(1000);
        // Even with no bookmarks stored, the backup has both a BOOKMARK and a QUICKLINK section.
        String backup = java.nio.file.Files.readString(new File(UserDataManager.getUploadFilePath()).toPath());
        assertTrue(backup.contains("<BOOKMARK") && backup.contains("<QUICKLINK"));
        // The file read by import is the backup with its first line replaced by result=1.
        java.nio.file.Files.writeString(new File(UserDataManager.getDownloadFilePath()).toPath(),
                "result=1\n" + backup.split("\n", 2)[1]);
        AppState.isHistorySelectMode = false;
        UserDataManager.getInstance().startImport(h);
        AppRun.run(1000);
        // The last message is what 100, meaning import ran through every section after the empty
        // bookmarks.
        assertEquals(100, (int) got.get(got.size() - 1));
        assertTrue(AppState.isHistorySelectMode); // the quick links were read, for home to apply
    }

    private static List<String> names(List<?> items) {
        List<String> out = new java.util.ArrayList<>();
        for (Object o : items) out.add(((BookmarkItem) o).name);
        return out;
    }

    private static String post(String url, String body) throws Exception {
        // A POST of the form body; the whole reply is read as UTF-8, and a reply status of 400 or
        // above makes getInputStream throw.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static int countRows(BookmarkerActivity m) {
        ListView l = m.findViewById(R.id.bookmark_list);
        // A list that is not VISIBLE counts as 0 rows, whatever its adapter holds.
        return l.getVisibility() == View.VISIBLE ? l.getCount() : 0;
    }

    private static View firstList(View v) {
        // A depth-first search that returns the first ListView found, or null if there is none.
        if (v instanceof ListView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }
}
