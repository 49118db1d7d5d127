/*
 * Drives the browser's download path end to end under Robolectric against a local HTTP server. A
 * page hands an attachment to the tab's download listener, the test confirms the rename dialog,
 * and the engine writes the file into a temporary folder while keeping status, length, killStatus
 * and URL in the TB_DownloadItem table of HWBrowser.db. Helpers poll that table, list the requests
 * the server saw, and open the manager screen either from the notification or directly. Every test
 * starts and ends with freshProcess, which clears the statics a sandbox would carry over. open
 * must run first, since it sets the download folder (setting 16).
 */
package com.belrerio.android.browser.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.manager.session.DownloadQueue;
import com.belrerio.android.browser.util.PlayerDialogHelper;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.download.DownloadActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.server.PageService;

/** E1-E5: downloads from a page, the engine, the manager screen, the APK scan, the player prompts; then the rules. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Holds the download folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    /**
     * Set by open: where downloads land and where the tests look for the files.
     */
    private File folder;
    /**
     * The served notes.txt as read from disk, the reference each downloaded copy must equal byte
     * for byte.
     */
    private byte[] notes;

    @Before
    public void setUp() throws Exception {
        // Statics left by another test class would otherwise carry into this one.
        if (AppState.currentActivity != null) freshProcess(); // a test of another class ran before
        server = AppRun.startServer();
        AppState.isNetworkAvailable = true; // online, as a new process starts (an earlier test may have left it offline)
        PageService.clearHits();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its card in, with room
        // Gives the external storage directory 100000 blocks, of which 50000 are free and 50000
        // available, so any free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        DownloadTaskManager.taskLists.clear(); // a new process
        notes = Files.readAllBytes(new File(PageService.dataDir(), "pages/files/notes.txt").toPath());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        freshProcess();
    }

    /** Drops the statics a new process would not have (the sandbox keeps them for the next test). */
    static void freshProcess() throws Exception {
        AppRun.freshProcess(); // late work of the last test must not reopen its database
        // Each of these classes keeps a static field named instance; setting it to null through
        // reflection makes the next use build a new one, as in a new process.
        for (Class<?> c : new Class<?>[] {DownloadQueue.class, BrowserActionManager.class, PlayerDialogHelper.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        DownloadTaskManager.taskLists.clear();
        // Scanning stays off unless a test turns it on, as e4 does.
        AppState.isApkScanEnabled = false;
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** Starts the app as the launcher does, then opens a page; the user has picked a download folder (setting 16). */
    private Activity open(String page) throws Exception {
        AppRun.launch("");
        AppRun.run(1000);
        // The second launch carries the page address, so the page opens in the app that is already
        // running.
        Activity activity = AppRun.launch(PageService.pageUrl(page));
        AppRun.run(300);
        folder = tmp.newFolder("dl");
        // Saved after the page has opened, so every download the test starts afterwards goes into
        // this folder; the value ends in a slash, the same form e2 writes into a row's src column.
        SettingManager.getInstance(activity).saveSettingValue(16, folder.getPath() + "/");
        return activity;
    }

    /** The page's link leads to an attachment: the host calls the tab's download listener. */
    private static void hostDownloads(String url, String disposition, String type) {
        // Calls the listener the app set on the main WebView directly, with an empty user agent
        // and a content length of 0.
        shadowOf((WebView) AppState.mainWebView).getDownloadListener().onDownloadStart(url, "", disposition, type, 0);
    }

    /**
     * Presses a button on whichever dialog opened last, then runs 100 ms so the click's work is
     * done.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        AppRun.run(100);
    }

    private static String[] row(String name) {
        // Opened anew on each call and closed afterwards, so it sees rows the app has just
        // written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("HWBrowser.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("select status, length, killStatus, downUrl from TB_DownloadItem where name = ?", new String[] {name})) {
            // Null when no row has that name, which e3 relies on after a delete.
            return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        } finally {
            db.close();
        }
    }

    /** Lets time pass (the progress timer ticks each real second) until the download's row has the status. */
    private static String[] await(String name, String status) {
        // At most 60 steps of 500 ms, so 30 seconds. The row is returned as it stands even if the
        // status never arrived, and the caller's assertion reports the failure.
        for (int i = 0; i < 60 && (row(name) == null || !status.equals(row(name)[0])); i++) AppRun.run(500);
        return row(name);
    }

    private static List<String> ranges(String path) {
        List<String> out = new ArrayList<>();
        // One entry per request the server saw under the path, in arrival order, each holding that
        // request's Range header.
        for (PageService.Hit h : PageService.hits(path)) out.add(h.header("Range"));
        return out;
    }

    /** The manager screen as the notification's tap opens it. */
    private static DownloadActivity managerFromNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is used, so callers have a single download running.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertFalse(all.isEmpty());
        // The saved intent is the one a tap would send, and the activity is built from that same
        // intent.
        Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(DownloadActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadActivity.class, tap).setup().get();
    }

    private static View child(DownloadActivity manager, int group, int child) {
        ExpandableListView list = manager.findViewById(R.id.download_listView);
        // Builds the row view straight from the adapter, without scrolling. In these tests group 0
        // holds unfinished downloads and group 1 finished ones.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void e1PageDownloadLandsWholeAfterTheRenameDialogAndShowsDoneInTheManager() throws Exception {
        open("download.html");
        hostDownloads(PageService.pageUrl("files/notes.txt"), "attachment; filename=\"notes.txt\"", "text/plain");
        click(DialogInterface.BUTTON_POSITIVE);
        await("notes.txt", "2");
        assertEquals(new String(notes), new String(Files.readAllBytes(new File(folder, "notes.txt").toPath())));
        assertEquals("2", row("notes.txt")[0]);
        assertEquals(String.valueOf(notes.length), row("notes.txt")[1]);
        // The first request under the folder is the two-byte probe, sent before the data and
        // carrying a browser User-Agent.
        PageService.Hit probe = PageService.hits("/pages/files/").get(0);
        assertEquals("bytes=0-1", probe.header("Range"));
        assertTrue(probe.header("User-Agent"), probe.header("User-Agent").startsWith("Mozilla/5.0"));

        DownloadActivity manager = managerFromNotification();
        View done = child(manager, 1, 0);
        assertTrue(AppRun.visibleTexts(done).contains("notes.txt"));
        // Measured and laid out 480 px wide, so text and colours are set as on screen before the
        // contrast must reach at least 4.5 to 1.
        done.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        done.layout(0, 0, 480, done.getMeasuredHeight());
        TextView view = done.findViewById(R.id.cancelText);
        assertEquals("View", view.getText().toString());
        assertTrue(AppRun.contrast(view, view) >= 4.5);
    }

    @Test
    public void e1NameOfAnUnknownTypeIsSuggestedWithBin() throws Exception {
        open("download.html");
        // The name has no extension and the type is one the app does not know, so the name dialog
        // must offer notes.bin.
        hostDownloads(PageService.pageUrl("files/notes.txt"), "attachment; filename=\"notes\"", "application/x-belrerio-notes");
        EditText name = ShadowAlertDialog.getLatestDialog().findViewById(R.id.pageName);
        assertEquals("notes.bin", name.getText().toString());
    }

    @Test
    public void e1DownloadWhoseDataRequestIsRefusedIsReportedFailed() throws Exception {
        // The two-byte probe gets a 206 whose Content-Range gives the full size; every other
        // request gets a 404, so the data fetch fails after the size is known.
        server.handle("/gone/", ex -> { // the probe is answered, then the file is gone
            boolean probe = "bytes=0-1".equals(ex.getRequestHeaders().getFirst("Range"));
            if (probe) ex.getResponseHeaders().set("Content-Range", "bytes 0-1/" + notes.length);
            LocalServer.reply(ex, probe ? 206 : 404, "text/plain", probe ? "ab" : null);
        });
        open("download.html");
        hostDownloads("http://" + server.hostAndPort() + "/gone/notes.txt", "attachment; filename=\"notes.txt\"", "text/plain");
        click(DialogInterface.BUTTON_POSITIVE);
        String failed = AppState.currentActivity.getString(R.string.download_fail_alert).trim();
        // Polls until the latest toast's message ends with the failure text.
        boolean told = AppRun.until(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.customToastMsg)).getText().toString().endsWith(failed));
        // the user then deletes the download in the manager (this also stops its progress timer)
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // onCreateContextMenu is called directly with the packed position of group 0, child 0, as
        // a long press on that row would do.
        manager.onCreateContextMenu(null, manager.findViewById(R.id.download_listView), new ExpandableListView.ExpandableListContextMenuInfo(
                child(manager, 0, 0), ExpandableListView.getPackedPositionForChild(0, 0), 0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.download_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // Asserted last, so the download is deleted and its timer stopped even when no notice
        // came.
        assertTrue("no failure notice", told);
    }

    @Test
    public void e2PausedDownloadResumesAfterARestartWithARangeRequest() throws Exception {
        open("download.html");
        // the last run left the first half of notes.txt (thread 1 done, thread 2 not started) with the row "downloading"
        try (RandomAccessFile f = new RandomAccessFile(new File(folder, "notes.txt"), "rw")) {
            // Only the first 64 bytes exist on disk.
            f.write(notes, 0, 64);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppState.currentActivity.getDatabasePath("HWBrowser.db").getPath(), null, 0);
        // The row has status 1 and blocks "64-63,64-<last>": the first block has nothing left and
        // the second starts at byte 64, so a resume owes exactly bytes 64 to length-1.
        db.execSQL("insert into TB_DownloadItem (downUrl, length, name, src, status, killStatus, blocks) values (?,?,?,?,1,102,?)",
                new Object[] {PageService.pageUrl("files/notes.txt"), String.valueOf(notes.length), "notes.txt", folder.getPath() + "/", "64-63,64-" + (notes.length - 1)});
        db.close();
        // With the task list empty, as after a restart, the manager must rebuild the download from
        // the row.
        DownloadTaskManager.taskLists.clear();

        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        View paused = child(manager, 0, 0);
        TextView action = paused.findViewById(R.id.cancelText);
        assertEquals(manager.getString(R.string.download_continue), action.getText().toString());
        action.performClick();
        await("notes.txt", "2");
        // Exactly one request: no new probe, only the missing range. For a 128-byte file that
        // would be bytes=64-127.
        assertEquals(List.of("bytes=64-" + (notes.length - 1)), ranges("/pages/files/"));
        assertEquals(new String(notes), new String(Files.readAllBytes(new File(folder, "notes.txt").toPath())));
        assertEquals("2", row("notes.txt")[0]);
    }

    @Test
    public void e3ManagerDeletesADoneDownloadWithItsFile() throws Exception {
        open("download.html");
        hostDownloads(PageService.pageUrl("files/notes.txt"), "attachment; filename=\"notes.txt\"", "text/plain");
        click(DialogInterface.BUTTON_POSITIVE);
        await("notes.txt", "2");
        DownloadActivity manager = managerFromNotification();
        ExpandableListView list = manager.findViewById(R.id.download_listView);
        View done = child(manager, 1, 0);
        manager.onCreateContextMenu(null, list, new ExpandableListView.ExpandableListContextMenuInfo(done,
                ExpandableListView.getPackedPositionForChild(1, 0), 0)); // a long press on the row
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.download_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), CheckBox.class).setChecked(true); // "also delete the file"
        click(DialogInterface.BUTTON_POSITIVE);
        // Extra time for the row and the file to be removed.
        AppRun.run(500);
        assertEquals(null, row("notes.txt"));
        assertFalse(new File(folder, "notes.txt").exists());
    }

    @Test
    public void e4ApkIsScannedWhenSetting65IsOnThenHandedToTheInstaller() throws Exception {
        Activity activity = open("download.html");
        SettingManager.getInstance(activity).saveSettingValue(65, "true");
        AppState.isApkScanEnabled = true; // as the settings screen sets it (E7)
        hostDownloads("http://" + server.hostAndPort() + "/startup/files/browser-update.apk",
                "attachment; filename=\"browser-update.apk\"", "application/vnd.android.package-archive");
        click(DialogInterface.BUTTON_POSITIVE);
        await("browser-update.apk", "2");
        AppRun.run(1000);
        assertEquals("101", row("browser-update.apk")[2]);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + folder.getPath() + "/browser-update.apk", install.getData().toString());
    }

    @Test
    public void e5PlaylistWithoutThePlayerOffersItsDownloadFromTheMappedHost() throws Exception {
        open("download.html");
        // No Content-Disposition is given; with the player not installed, the playlist first
        // brings up an offer to download the player.
        hostDownloads(PageService.pageUrl("files/show.m3u8"), null, "application/x-mpegurl");
        click(DialogInterface.BUTTON_POSITIVE); // "download now"
        click(DialogInterface.BUTTON_POSITIVE); // the name dialog
        String[] player = await("TPlayer_armv7_neon_009.apk", "2");
        assertNotNull(player);
        // The player's download URL must point at the local server, the host the mapping gave.
        assertTrue(player[3], player[3].startsWith("http://" + server.hostAndPort() + "/"));
        assertEquals("2", player[0]);
    }

    @Test
    public void rulesAtMostThreeDownloadsRunAndTheFourthWaits() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Probes are answered at once; data requests block until hold is released or 20 seconds
        // pass, so all four downloads are live at the same time.
        server.handle("/slow/", ex -> { // a slow site: the probe is answered at once, the data when released
            String range = String.valueOf(ex.getRequestHeaders().getFirst("Range"));
            if (!range.equals("bytes=0-1")) {
                try {
                    hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // For a range a-b the reply is exactly those bytes with a 206: bytes=0-1 returns 2
            // bytes and Content-Range "bytes 0-1/<size>".
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
            int from = m.find() ? Integer.parseInt(m.group(1)) : 0, to = m.group(2) == null ? notes.length - 1 : Integer.parseInt(m.group(2));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + notes.length);
            ex.sendResponseHeaders(206, to - from + 1);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                out.write(notes, from, to - from + 1);
            }
        });
        open("download.html");
        for (String n : new String[] {"a", "b", "c", "d"}) {
            hostDownloads("http://" + server.hostAndPort() + "/slow/" + n + ".txt", "attachment; filename=\"" + n + ".txt\"", "text/plain");
            click(DialogInterface.BUTTON_POSITIVE);
            // Half a second between starts lets each download reach the server before the next one
            // begins.
            AppRun.run(500);
        }
        List<Integer> states = new ArrayList<>();
        // Statuses come from the in-memory task list and are sorted, so the order the downloads
        // started does not matter: three running (1) and one waiting (3).
        for (Object item : DownloadTaskManager.getTaskList("download list")) states.add(((com.belrerio.android.browser.module.DownloadItem) item).getStatus());
        java.util.Collections.sort(states);
        assertEquals(List.of(1, 1, 1, 3), states);
        // After the release the three running downloads finish, the waiting one runs, and all four
        // must end with status 2.
        hold.countDown();
        for (String n : new String[] {"a", "b", "c", "d"}) assertEquals("2", await(n + ".txt", "2")[0]);
        // d.txt, the download that waited, must still arrive whole.
        assertEquals(new String(notes), new String(Files.readAllBytes(new File(folder, "d.txt").toPath())));
    }

    @Test
    public void rulesUniqueNamesAndPerTypeFolders() throws Exception {
        open("download.html");
        for (int i = 0; i < 2; i++) {
            // A different query string each time makes two separate downloads that share one file
            // name.
            hostDownloads(PageService.pageUrl("files/notes.txt") + "?n=" + i, "attachment; filename=\"notes.txt\"", "text/plain");
            click(DialogInterface.BUTTON_POSITIVE);
            // The second copy gets "(2)" before the extension instead of overwriting the first.
            await(i == 0 ? "notes.txt" : "notes(2).txt", "2");
        }
        assertTrue(new File(folder, "notes.txt").isFile());
        assertTrue(new File(folder, "notes(2).txt").isFile());
        // Back to the app's default folder, where files are sorted into folders by type.
        SettingManager.getInstance(AppState.currentActivity).saveSettingValue(16, AppState.downloadDirectory);
        // Extensions match regardless of case (JPG and APK map like jpg and apk): images go to the
        // first folder, audio to the second, packages to the third and anything else to the
        // fourth.
        assertEquals(FileStorage.downloadDirs[0], FileStorage.getDownloadDir("a.JPG"));
        assertEquals(FileStorage.downloadDirs[1], FileStorage.getDownloadDir("a.mp3"));
        assertEquals(FileStorage.downloadDirs[2], FileStorage.getDownloadDir("a.APK"));
        assertEquals(FileStorage.downloadDirs[3], FileStorage.getDownloadDir("a.txt"));
    }
}
