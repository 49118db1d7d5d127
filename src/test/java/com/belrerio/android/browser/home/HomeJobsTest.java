/*
 * Robolectric tests of the home screen and the start-up chain. Each test launches the browser
 * against a local stub server and lets the chain run. It then drives the UI as a user would and
 * checks loaded URLs, started intents, dialogs, stored preferences and the requests the server
 * logged. freshProcess clears the singletons and AppState flags a new process would not have; it
 * runs at setUp and tearDown, and whenever a test imitates a restart by relaunching. Helpers find
 * a shown view by its text, tap, long-press or hold it through the nearest handler, then run the
 * looper so posted work finishes. Tests that need other server data copy the stub's startup
 * directory, edit it and point the server at the copy through a system property, which is cleared
 * in finally.
 */
package com.belrerio.android.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.VersionConfig;
import com.belrerio.android.browser.service.database.DatabaseHelper;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.LocalServer;
import stubs.server.StartupService;

/** B1-B12: the home screen and the start-up chain, as a user starts and drives them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private LocalServer server;
    private BrowserActivity home;

    @Before
    public void setUp() throws Exception {
        // false skips the last two types of the table, DatabaseHelper and SiteDataStore, since
        // nothing has started yet.
        freshProcess(false);
        server = AppRun.startServer();
        // Emptying the request log lets received and last see only this test's requests.
        StartupService.clear();
        home = (BrowserActivity) AppRun.launch("");
        // 1.5 seconds of looper time lets the start-up chain run before each test.
        AppRun.run(1500);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // true also clears the database statics, as a start has happened by now.
        freshProcess(true);
    }

    /**
     * Drops the statics of the area that a new process would not have (the sandbox keeps them between tests).
     * The database ones only after a start: setting a field initialises its class, and DatabaseHelper reads raw/system then.
     */
    static void freshProcess(boolean started) throws Exception {
        // fields[i] lists the static fields nulled on types[i], so both arrays must keep the same
        // order and length; the two database classes come last so started=false can skip them by
        // shortening the loop.
        String[][] fields = {{"instance"}, {"instance", "prefs", "editor"}, {"instance"}, {"homeManagerSingleton", "spManager"},
                {"instance", "store"}, {"instance", "database", "preferenceStore"}, {"instance"}, {"instance"}, {"instance"}};
        Class<?>[] types = {VersionConfig.class, ConfigPrefs.class, QuickLinkManager.class, HomeManager.class,
                AppCenterManager.class, SuggestManager.class, SettingManager.class, DatabaseHelper.class, SiteDataStore.class};
        // With started false the loop covers 9 - 2 = 7 types; with true it covers all 9.
        for (int i = 0; i < types.length - (started ? 0 : 2); i++)
            for (String name : fields[i]) {
                Field f = types[i].getDeclaredField(name);
                f.setAccessible(true);
                // A null target is passed because the fields are static.
                f.set(null, null);
            }
        // HomeNavPresenter's cached navLayouts lives outside the table and is cleared on every
        // call.
        Field nav = com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter.class.getDeclaredField("navLayouts");
        nav.setAccessible(true);
        nav.set(null, null);
        // The flags return to the values this file treats as a new process's; homePageIndex 1 is
        // the middle of the three home pages.
        AppState.isExitRequested = false;
        AppState.isNavigationUpdated = false;
        AppState.isSideMenuVisible = false;
        AppState.isSearchBarFocused = false;
        AppState.searchType = 0;
        AppState.homePageIndex = 1;
    }

    /** The shown view whose text is the given one. */
    static View text(View root, String text) {
        // Hidden subtrees are skipped whole, so a text under a view that is not VISIBLE is never
        // found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The trimmed text must match exactly; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Taps (or long-presses) the view showing a text as a finger would: the nearest handler above it takes it. */
    static void tap(View root, String label, boolean longPress) {
        View v = text(root, label);
        assertNotNull(label + " not in " + AppRun.visibleTexts(root), v);
        // Walks from the found view up through its parents until one takes the tap.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // Inside a list, the tap goes to the AdapterView, with the row's position as both
            // position and id; a long press calls the long-click listener directly.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, c, pos, pos);
                else list.performItemClick(c, pos, pos);
                break;
            }
            // Otherwise the first ancestor whose handler reports the event handled ends the walk;
            // if none does, nothing is tapped and the test goes on.
            if (longPress ? c.isLongClickable() && c.performLongClick() : c.hasOnClickListeners() && c.performClick()) break;
        }
        // Half a second lets popups, dialogs or page loads triggered by the tap appear.
        AppRun.run(500);
    }

    /** Holds the view showing a text as a finger does: down, past the long-press time, up. */
    private static void hold(View root, String label) {
        View v = text(root, label);
        int[] at = new int[2];
        // Window coordinates give the view's centre in the same space the root view dispatches
        // touches in.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // Dispatching at the root lets normal touch routing pick the target, as a real finger
        // would.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second is longer than the long-press timeout, so the long press fires before the
        // finger lifts.
        AppRun.run(1000);
        // The up event keeps the down time and carries the current time as its event time.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.run(500);
    }

    private View screen() {
        return home.getWindow().getDecorView();
    }

    private static View popup() {
        // Robolectric records the latest popup window the application showed; its content view is
        // searched for the menu entries.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The home lays out stored hot words when its page is shown again: wait for the chain (apps come last), then come back to page 1. */
    private void pageShownAgain() {
        // Waits up to 4 seconds (40 × 100 ms) until hot words are stored and the apps request, the
        // chain's last, has arrived.
        for (int i = 0; i < 40 && (ConfigPrefs.getString("hotwords", "").isEmpty() || StartupService.received("apps").isEmpty()); i++)
            AppRun.run(100);
        AppRun.run(500);
        // Showing page 1 again makes the home lay out the stored hot words.
        home.homePage.flipper.setCurrentPage(1);
        AppRun.run(200);
    }

    private View nav() {
        return home.findViewById(R.id.nav);
    }

    private List<String> texts() {
        return AppRun.visibleTexts(screen());
    }

    private void back() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.run(300);
    }

    /** Presses Back until the home shows again. */
    private void backHome() {
        // Presses Back at most four times; the assertion fails if the home is still not shown.
        for (int i = 0; i < 4 && !home.isHomeShowing(); i++) back();
        assertTrue(home.isHomeShowing());
    }

    private static String loaded() {
        // Null when no web view exists yet; otherwise the last URL the shadow saw loaded.
        return AppState.mainWebView == null ? null : shadowOf(AppState.mainWebView).getLastLoadedUrl();
    }

    private static String quickLinks() {
        // The grid is read from the current activity, which may be a new one after a relaunch.
        return String.valueOf(AppRun.visibleTexts(((BrowserActivity) AppState.currentActivity).findViewById(R.id.mygrid)));
    }

    private void exitFromDialog() {
        // Presses Back up to three times until the latest dialog is an AlertDialog, then confirms
        // it with the positive button.
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds let the exit's saving and stopping work run.
        AppRun.run(2000);
    }

    @Test
    public void b1HomeButtonCyclesThreePages() {
        View homeButton = home.findViewById(R.id.bottom_home_layout);
        // Starting on page 1, each press moves to 2, then 0, then back to 1.
        for (int page : new int[] {2, 0, 1}) {
            homeButton.performClick();
            AppRun.run(600);
            assertEquals(page, AppState.homePageIndex);
        }
        AppRun.run(1000);
        // Back on page 1, the flipper is scrolled by exactly one page width, the middle of three
        // pages.
        assertEquals(home.homePage.flipper.getWidth(), home.homePage.flipper.getScrollX());
    }

    @Test
    public void b2TitleBarOpensAddressEntryAndSearch() {
        home.findViewById(R.id.input_address_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The address bar starts a separate activity, recorded rather than launched.
        assertEquals("com.belrerio.android.browser.ui.newinputurl.InputUrlActivity", next.getComponent().getClassName());
        home.findViewById(R.id.search_layout).performClick();
        AppRun.run(500);
        // Search opens the guide page inside the same activity and hides the home.
        assertTrue(home.guidePage.isShowing());
        assertFalse(home.isHomeShowing());
    }

    @Test
    public void b3HotWordTapOpensItsPage() {
        pageShownAgain();
        tap(screen(), "Film reviews", false);
        assertEquals("http://www.example.com/films", loaded());
    }

    @Test
    public void b4QuickLinkOpensAndDeleteRefillsFromMostVisited() {
        // The eight default quick links, in grid order.
        assertEquals("[Examp, Press, Mail, Maps, Video, Shop, Books, Games]", quickLinks());
        tap(home.findViewById(R.id.mygrid), "Press", false);
        assertEquals("http://news.example.org/", loaded());
        backHome();
        // Two visits make a most-visited site (opened in the background, the home stays).
        pageShownAgain();
        tap(nav(), "Popular", false);
        // Two background opens of the same link give one most-visited site.
        for (int k = 0; k < 2; k++) {
            tap(nav(), "World", true);
            tap(popup(), "Open in background", false);
        }
        tap(home.findViewById(R.id.mygrid), "Maps", true);
        tap(popup(), home.getString(R.string.dialog_del_pop), false);
        AppRun.run(500);
        // Maps is deleted, the links after it move up and World fills the freed last slot, keeping
        // eight entries.
        assertEquals("[Examp, Press, Mail, Video, Shop, Books, Games, World]", quickLinks());
    }

    @Test
    public void b4EmptySlotOpensTheMyZoneEditor() {
        tap(home.findViewById(R.id.mygrid), "Maps", true); // no site visited yet: nothing refills the slot
        tap(popup(), home.getString(R.string.dialog_del_pop), false);
        View slot = emptySlot(home.findViewById(R.id.mygrid));
        assertNotNull(quickLinks(), slot);
        slot.performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("com.belrerio.android.browser.ui.myzone.MyZoneTabActivity", edit.getComponent().getClassName());
        // where is "0" for an empty slot, with the free slot's index in position; editing an
        // existing link sends "1".
        assertEquals("0", edit.getStringExtra("where"));
        assertEquals("7", edit.getStringExtra("position")); // the links after Maps moved up, the last slot is free
    }

    /** The quick-link slot that holds no link (tagged with its index) and takes taps. */
    private static View emptySlot(View v) {
        // An empty slot carries a tag that is not a QuickLinkItem and is enabled; a filled slot's
        // tag is its QuickLinkItem.
        if (v.getTag() != null && !(v.getTag() instanceof com.belrerio.android.browser.module.QuickLinkItem) && v.isEnabled()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = emptySlot(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void b4LogosFetchedAndLongPressSendsToDesktopOrEdits() {
        // Logo requests were sent at start, one of them for the first link's URL.
        assertTrue(StartupService.received("logo").toString(), StartupService.received("logo").contains("http://www.example.com/"));
        tap(home.findViewById(R.id.mygrid), "Shop", true);
        tap(popup(), "Send to desktop", false);
        // Finds the shortcut broadcast whose shortcut name is Shop among all intents the
        // application broadcast.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "Shop".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))).findFirst().orElse(null);
        assertNotNull(shortcut);
        tap(home.findViewById(R.id.mygrid), "Mail", true);
        tap(popup(), home.getString(R.string.dialog_edit_pop), false);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("com.belrerio.android.browser.ui.myzone.MyZoneTabActivity", edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("where"));
        // Editing passes the chosen link's own URL to the editor.
        assertEquals("http://mail.example.org/", edit.getStringExtra("url"));
    }

    @Test
    public void b5NavGroupExpandsOpensAndMarksVisited() {
        pageShownAgain();
        // The group starts collapsed, so its hidden link text is not found.
        assertNull(text(nav(), "World"));
        tap(nav(), "Popular", false);
        tap(nav(), "World", false);
        assertEquals("http://news.example.org/world", loaded());
        backHome();
        // A visited link is drawn in a different colour from an unvisited one of the same group.
        assertNotEquals(((TextView) text(nav(), "Sport")).getCurrentTextColor(),
                ((TextView) text(nav(), "World")).getCurrentTextColor());
        tap(nav(), "Tech", true);
        tap(popup(), "Open in new window", false);
        assertEquals("http://news.example.org/tech", loaded());
    }

    @Test
    public void b5HttpsNavLinkOpensInNewWindowAsGiven() throws Exception {
        // A private copy of the stub's startup data is made, so the edits below leave the shared
        // files untouched.
        File data = java.nio.file.Files.createTempDirectory("startup").toFile(), startup = new File(data, "startup");
        startup.mkdirs();
        for (File f : StartupService.dir().listFiles()) if (f.isFile()) java.nio.file.Files.copy(f.toPath(), new File(startup, f.getName()).toPath());
        java.nio.file.Path nav = new File(startup, "nav.xml").toPath(); // the server's next navigation holds an https link
        // Raises the vid attribute from 5 to 6 together with swapping the Tech link to https.
        java.nio.file.Files.writeString(nav, java.nio.file.Files.readString(nav).replace("vid=\"5\"", "vid=\"6\"")
                .replace("http://news.example.org/tech", "https://news.example.org/tech"));
        // The stub server reads its data from this directory while the property is set.
        System.setProperty("stubs.server.data", data.getPath());
        try {
            freshProcess(true); // the next start fetches it
            home = (BrowserActivity) AppRun.launch("");
            AppRun.run(1500);
            pageShownAgain();
        } finally {
            // Cleared in finally, so later tests get the default data even if the relaunch fails.
            System.clearProperty("stubs.server.data");
        }
        tap(nav(), "Popular", false);
        tap(nav(), "Tech", true);
        tap(popup(), "Open in new window", false);
        // The https link is loaded unchanged, as given by the server.
        assertEquals("https://news.example.org/tech", loaded());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void b6AppCenterOpensDeletesAndCachesIcons() throws Exception {
        home.homePage.flipper.setCurrentPage(2);
        AppRun.run(500);
        tap(home.findViewById(R.id.my_app), "Games", false);
        assertEquals("http://games.example.com/", loaded());
        backHome();
        home.homePage.flipper.setCurrentPage(2);
        AppRun.run(500);
        hold(home.findViewById(R.id.my_app), "Games"); // the popup shows, and the lifted finger opens nothing
        assertTrue(home.isHomeShowing());
        // The delete button in the long-press popup removes the app from the grid.
        popup().findViewById(R.id.appcenter_item_delete).performClick();
        AppRun.run(500);
        assertNull(text(home.findViewById(R.id.my_app), "Games"));
        // until polls the condition; the icon file must become non-empty once cached.
        assertTrue(AppRun.until(() -> new File(home.getDir("appCenIcon", 0), "103.png").length() > 0)); // the server app's icon, cached
        assertNotNull(text(home.findViewById(R.id.my_app), "Music"));
        // the last app goes too, and the grid draws on
        tap(home.findViewById(R.id.my_app), "Music", true);
        popup().findViewById(R.id.appcenter_item_delete).performClick();
        AppRun.run(500);
        assertNull(text(home.findViewById(R.id.my_app), "Music"));
        // A screenshot after the last delete checks that the empty grid still draws.
        AppRun.screenshot(home, new File(home.getCacheDir(), "home.png"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void b7BottomBarMenuBackAndWindows() {
        home.findViewById(R.id.bottom_menu_layout).performClick();
        AppRun.run(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        TextView exit = (TextView) text(menu.getWindow().getDecorView(), "Exit");
        // The Exit label must reach a contrast ratio of at least 4.5 against its parent, the WCAG
        // minimum for normal text.
        assertTrue(AppRun.contrast((View) exit.getParent(), exit) >= 4.5);
        for (String label : new String[] {"Bookmarks & history", "Downloads"})
            assertTrue(label, AppRun.breaksBetweenWords((TextView) text(menu.getWindow().getDecorView(), label)));
        menu.cancel(); // a tap outside
        pageShownAgain();
        tap(screen(), "Football scores", false); // the words that fit the row
        backHome();
        // Backward from the home returns to the last page shown in the browser.
        home.findViewById(R.id.bottom_backward_layout).performClick();
        AppRun.run(500);
        assertTrue(home.isBrowserShowing());
        assertEquals("http://news.example.org/football", loaded());
        backHome();
        home.findViewById(R.id.bottom_window_layout).performClick();
        AppRun.run(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The window button opens a dialog other than the menu.
        assertNotEquals(menu, ShadowDialog.getLatestDialog());
    }

    @Test
    public void b8ExitDialogExitSavesStateAndEnds() {
        exitFromDialog();
        // Confirming exit kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Page-view counts are serialised to a file in the app's private directory.
        assertTrue(new File(home.getDir("pvcountext", 0), "pvcount.serialize").isFile());
        assertTrue(ConfigPrefs.getBoolean("isNaturalExit", false));
        java.util.Set<String> stopped = new java.util.HashSet<>();
        // Drains the record of stopped services, keeping each one's short class name.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; )
            stopped.add(i.getComponent().getShortClassName());
        // The cloud messaging service must be among the services stopped on exit.
        assertTrue(stopped.toString(), stopped.contains(".c2dm.TiantianCloudService"));
    }

    @Test
    public void b8ExitDialogMinimizeKeepsNotification() {
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.run(300);
        NotificationManager nm = (NotificationManager) home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // A notification with id 10000 stays posted and the process keeps running.
        assertNotNull(shadowOf(nm).getNotification(10000));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void b9ServerDataReachesTheHomeOnce() throws Exception {
        pageShownAgain();
        assertTrue(texts().toString(), texts().containsAll(List.of("Weather today", "Football scores", "Novels", "Music")));
        // Tapping a group also changes the text ads shown.
        tap(nav(), "Popular", false); // a group tap turns the text ads
        assertTrue(texts().toString(), texts().containsAll(List.of("Holiday deals", "New novels")));
        // The first start reports hid 0; the restart below reports 3.
        assertEquals(0, StartupService.last("start").getInt("hid"));
        String today = java.time.LocalDate.now().toString();
        // The launch image's properties and first picture are saved under today's date, e.g.
        // 2024-05-01.properties and 2024-05-01-001.png.
        assertTrue(new File(home.getDir("launch_image", 0), today + ".properties").isFile());
        assertTrue(new File(home.getDir("launch_image", 0), today + "-001.png").isFile());
        String sid = ConfigPrefs.getString("sid", "");
        assertFalse(sid.isEmpty()); // the session the chain asked for
        // The next start (a new process) keeps its session, reports the stored versions, fetches nothing again
        // and shows the saved navigation.
        StartupService.clear();
        freshProcess(true);
        home = (BrowserActivity) AppRun.launch("");
        AppRun.run(1500);
        // Polls until the relaunch sends its sid request, which must carry the stored session.
        assertTrue(AppRun.until(() -> !StartupService.received("sid").isEmpty()));
        assertEquals(sid, StartupService.last("sid").getString("sid"));
        pageShownAgain();
        assertEquals(3, StartupService.last("start").getInt("hid"));
        // Empty logs show the hot words and navigation were not fetched again.
        assertEquals(List.of(), StartupService.received("hotwords"));
        assertEquals(List.of(), StartupService.received("nav"));
        assertTrue(texts().contains("Weather today"));
        assertTrue(AppRun.visibleTexts(nav()).toString(), AppRun.visibleTexts(nav()).containsAll(List.of("Popular", "Life")));
    }

    @Test
    public void b10NewerVersionOffersUpdate() throws Exception {
        // Ten seconds let the version check, which runs after the rest of the chain, finish.
        AppRun.run(10000);
        assertEquals("1.0.0", StartupService.last("version").getString("vid"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.visibleTexts(dialog.getWindow().getDecorView()).contains("Version 1.1.0 is available. Download it now?"));
        // The home shows its bubble while an update is offered; the same-version test expects
        // none.
        assertTrue(home.homePage.bubbleShowing);
    }

    @Test
    public void b11FirstStartPromptsNavGuideShortcutsAndAttentionGuideOnce() {
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide.findViewById(R.id.nav_guide));
        assertTrue(guide.isShowing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first start broadcasts exactly two INSTALL_SHORTCUT intents.
        assertEquals(2, sent.stream().filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
        guide.dismiss();
        // The attention page's guide, once: on the first visit of page 0 only.
        for (int k = 0; k < 2; k++) {
            // Two presses from page 1 go to page 2, then page 0.
            home.findViewById(R.id.bottom_home_layout).performClick();
            AppRun.run(600);
        }
        Dialog attention = ShadowDialog.getLatestDialog();
        assertNotEquals(guide, attention);
        assertTrue(attention.isShowing());
        attention.dismiss();
        // Three more presses go round to page 0 again (1, 2, 0), and no new dialog appears.
        for (int k = 0; k < 3; k++) {
            home.findViewById(R.id.bottom_home_layout).performClick();
            AppRun.run(600);
        }
        assertEquals(0, AppState.homePageIndex);
        assertEquals(attention, ShadowDialog.getLatestDialog());
    }

    @Test
    public void b11AfterAnUncleanEndTheNextStartOffersTheLastPage() throws Exception {
        ShadowDialog.getLatestDialog().dismiss(); // the nav guide, seen once
        pageShownAgain();
        tap(screen(), "Film reviews", false);
        String url = loaded();
        // The shadow web view does not run page events, so start, title and finish are fed to its
        // clients by hand.
        shadowOf(AppState.mainWebView).getWebViewClient().onPageStarted(AppState.mainWebView, url, null);
        shadowOf(AppState.mainWebView).getWebChromeClient().onReceivedTitle(AppState.mainWebView, "Films");
        shadowOf(AppState.mainWebView).getWebViewClient().onPageFinished(AppState.mainWebView, url);
        AppRun.run(300);
        freshProcess(true); // the process ends without the exit dialog; the next start
        home = (BrowserActivity) AppRun.launch("");
        AppRun.run(1500);
        AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.novel_exit_title), shadowOf(prompt).getTitle().toString());
        // The relaunch does not reopen the page until the prompt is confirmed.
        assertNotEquals(url, loaded());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(500);
        assertEquals(url, loaded());
    }

    @Test
    public void b12StatisticsReportedAtStartPagesAndNextStart() throws Exception {
        // The installed report's first analyse entry names the app's own package.
        assertEquals("com.belrerio.android.browser", StartupService.last("installed").getJSONArray("analyse").getJSONObject(0).getString("n"));
        for (String app : new String[] {"Games", "Music", "Novels", "Games", "Music"}) {
            home.homePage.flipper.setCurrentPage(2);
            tap(home.findViewById(R.id.my_app), app, false);
            backHome();
        }
        // Five opens of three apps give three entries in each report: repeated apps count once.
        assertEquals(3, StartupService.last("pv").getJSONArray("opv").length());
        assertEquals(3, StartupService.last("appclicks").getJSONArray("analyse").length());
        exitFromDialog();
        freshProcess(true); // the next start is a new process
        home = (BrowserActivity) AppRun.launch("");
        AppRun.run(1500);
        // The next start reports the previous session's duration, which must be positive.
        assertTrue(StartupService.last("exit").getLong("enddur") > 0);
    }

    @Test
    public void b10NoUpdateFromSameVersionSoTheThirdStartPromptsDefaultBrowser() throws Exception {
        File data = java.nio.file.Files.createTempDirectory("startup").toFile(), startup = new File(data, "startup");
        startup.mkdirs();
        for (File f : StartupService.dir().listFiles()) if (f.isFile()) java.nio.file.Files.copy(f.toPath(), new File(startup, f.getName()).toPath());
        // The server's update version equals the app's own 1.0.0, so no update is offered.
        java.nio.file.Files.writeString(new File(startup, "update.properties").toPath(), "vid=1.0.0\n");
        System.setProperty("stubs.server.data", data.getPath());
        try {
            // Two more launches after setUp's make this the third start.
            for (int start = 2; start <= 3; start++) {
                freshProcess(true);
                home = (BrowserActivity) AppRun.launch("");
                AppRun.run(1500);
            }
            AppRun.run(10000);
            assertEquals("1.0.0", StartupService.last("version").getString("vid"));
        } finally {
            System.clearProperty("stubs.server.data");
        }
        // Without an update the bubble stays hidden, and the third start shows the default-browser
        // prompt instead.
        assertFalse(home.homePage.bubbleShowing);
        AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.default_browser_title), shadowOf(prompt).getTitle().toString());
    }

    @Test
    public void b7SidewaysDragHidesBarAndFloatingButtonBringsItBack() {
        View bar = home.findViewById(R.id.home_bottom_view);
        long t = android.os.SystemClock.uptimeMillis();
        // A sideways drag across the bar, from x 20 to 300 in 20-pixel steps at constant y.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        for (int x = 40; x <= 300; x += 20) bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 10, 0));
        AppRun.run(800);
        assertEquals(View.VISIBLE, home.homePage.tabMenuContainer.getVisibility());
        // Setting 39 reads "true" while the bar is hidden and "false" once it is brought back.
        assertEquals("true", SettingManager.getSettingValue(39));
        home.homePage.tabMenuContainer.performClick();
        AppRun.run(800);
        assertEquals("false", SettingManager.getSettingValue(39));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_bottom_include).getVisibility());
        assertEquals(View.GONE, home.homePage.tabMenuContainer.getVisibility());
    }

    @Test
    public void rotationRelaysOutTheHomeWithoutOpeningWindows() {
        Dialog before = ShadowDialog.getLatestDialog();
        // Switches the resource qualifiers to landscape before the configuration change is
        // delivered.
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration()); // the manifest takes orientation changes itself
        AppRun.run(500);
        // No new dialog was opened by the rotation.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, home.homePage.tabMenuContainer.getVisibility()); // landscape hides the bottom bar
    }
}
