/*
 * Robolectric tests that drive the settings, help, about, update-check and compatibility-check
 * screens against a local stub server. Each test checks what reaches the stored settings, the
 * AppState flags and the request logs the server keeps. setUp starts from a launched home activity
 * with the server running and the network flag online. tearDown stops the server and resets
 * process statics through DownloadJobsTest.freshProcess, so the next test, in this class or
 * another, starts as a new process would. The helpers next and tapRow turn a recorded activity
 * start or a list-row tap into the next screen, then let queued work run. Server-side effects are
 * awaited by polling StartupService or PageService in bounded loops before asserting.
 */
package com.belrerio.android.browser.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.SettingDetail;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.help.AboutActivity;
import com.belrerio.android.browser.ui.help.CheckUpdateActivity;
import com.belrerio.android.browser.ui.help.HelpActivity;
import com.belrerio.android.browser.ui.setting.SettingActivity;
import com.belrerio.android.browser.updatemenu.UpdateMenuController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.server.LocalServer;
import stubs.server.PageService;
import stubs.server.StartupService;

/** E6-E11: download-folder picker, settings, help, about, check update, compatibility check. Help has no starter in the code, so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpJobsTest {
    /**
     * TemporaryFolder gives each test a new directory that JUnit deletes afterwards; the
     * folder-picker test builds its fake storage card there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    private BrowserActivity home;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the server starts and before the launch, so the launch reads empty
        // singletons rather than ones left by the earlier test.
        if (AppState.currentActivity != null) DownloadJobsTest.freshProcess(); // a test of another class ran before
        server = AppRun.startServer();
        AppState.isNetworkAvailable = true; // online, as a new process starts (an earlier test may have left it offline)
        // Emptying the request log means received and last below see only requests made during
        // this test.
        StartupService.clear();
        home = (BrowserActivity) AppRun.launch("");
        // One second of looper time lets the launch's queued start-up work settle before a test
        // acts.
        AppRun.run(1000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Statics are reset after every test, so a later test of any class finds no singletons
        // left behind.
        DownloadJobsTest.freshProcess();
    }

    /**
     * Robolectric records a requested start instead of performing it, so this reads that intent,
     * asserts its target class and builds the activity from the same intent so its extras carry
     * over; reading consumes the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tapRow(ListView list, int position) {
        // The adapter builds a fresh view for the row instead of finding the shown one, so rows
        // off screen work too; the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // 100 ms lets the click's posted work, such as a dialog or a stored value, take effect.
        AppRun.run(100);
    }

    @Test
    public void e7SeamlessSettingIsStoredAndAppliedOnItsOwnFlag() throws Exception {
        // The flags are read before the tap so the assertions hold whichever way they started.
        boolean night = AppState.isNightModeEnabled, seamless = AppState.isNoTraceMode;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        // The row is looked up by setting name, so reordering the settings list does not break the
        // test.
        tapRow(list, row(settings, "67"));
        assertEquals(!seamless, AppState.isNoTraceMode);
        assertEquals(night, AppState.isNightModeEnabled);
        // The value is stored as text: with the flag false before the tap, the stored value
        // afterwards is "true".
        assertEquals(String.valueOf(!seamless), SettingManager.getSettingValue(67));
    }

    /**
     * Scans settingList in order and returns the first index whose settingName equals id; an
     * absent name ends the test with an AssertionError naming it.
     */
    private static int row(SettingActivity settings, String id) {
        for (int i = 0; i < SettingManager.getInstance(settings).settingList.size(); i++)
            if (id.equals(((SettingDetail) SettingManager.getInstance(settings).settingList.get(i)).settingName)) return i;
        throw new AssertionError("no setting row " + id);
    }

    @Test
    public void e7ImageModeChosenInItsDialogIsStoredAppliedAndReported() throws Exception {
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("sid", "s1"); // the session the server handed out earlier
        // Clearing the page hits lets the wait below see only the request caused by this change.
        PageService.clearHits();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(settings.findViewById(R.id.setting_list), row(settings, "11"));
        // DownloadJobsTest.find searches the latest dialog's view tree for a RadioGroup.
        RadioGroup choices = DownloadJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioGroup.class);
        choices.getChildAt(0).performClick(); // "No images"
        AppRun.run(100);
        // Picking the first choice stores "0" for setting 11.
        assertEquals("0", SettingManager.getSettingValue(11));
        assertTrue(AppState.isNoImageMode); // network images blocked
        // Polls up to 20 times at 250 ms, 5 seconds in all, until the UA host is hit; the last
        // hit's User-Agent must then carry the session set above.
        for (int i = 0; i < 20 && PageService.hits(PageService.UA_HOST).isEmpty(); i++) AppRun.run(250);
        assertTrue(PageService.lastHit(PageService.UA_HOST).header("User-Agent").contains(" sessionId/s1"));
    }

    @Test
    public void e6DownloadFolderIsPickedInTheFileManagerAndStored() throws Exception {
        // The mounted state lets the picker treat external storage as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The card holds one folder and one file, so the listing can show that folders appear and
        // files do not.
        File card = tmp.newFolder("card"), music = new File(card, "music");
        assertTrue(music.mkdir());
        assertTrue(new File(card, "song.mp3").createNewFile());
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("savepath", card.getPath()); // the folder the picker showed last time
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(settings.findViewById(R.id.setting_list), row(settings, "16"));
        FileManagerActivity picker = next(settings, FileManagerActivity.class);
        ListView files = picker.findViewById(R.id.file_list);
        List<String> names = AppRun.visibleTexts(files);
        assertTrue(names.toString(), names.contains("music"));
        assertFalse(names.toString(), names.contains("song.mp3")); // folders only
        // The index of the name among the shown texts is used as the row position.
        tapRow(files, names.indexOf("music"));
        picker.findViewById(R.id.sure_button_relativeLayout).performClick();
        // The stored path ends with a separator: the music folder's path plus "/".
        assertEquals(music.getPath() + "/", SettingManager.getSettingValue(16));
        // Confirming the choice starts SettingActivity again.
        assertEquals(SettingActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void e11CompatibilityCheckSendsTheApiLevelAndReportsAServerWithoutAnUpdate() throws Exception {
        // Calls the home's dialog listener directly, as if its positive button were pressed; the
        // dialog argument is null.
        home.dialogClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // Waits up to 10 seconds (40 × 250 ms) for the compat request, then half a second more for
        // the reply to be shown.
        for (int i = 0; i < 40 && StartupService.received("compat").isEmpty(); i++) AppRun.run(250);
        AppRun.run(500);
        // dmi is "adr" followed by the runner's API level, e.g. "adr33" under API 33.
        assertEquals("adr" + Build.VERSION.SDK_INT, StartupService.last("compat").getString("dmi"));
        // The stub server answers without an update, so a toast shows server_not_version and the
        // home stays in front.
        assertEquals(home.getString(R.string.server_not_version), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isHomeShowing());
    }

    @Test
    public void e8e9HelpListsItsThreeRowsAndAboutGoesBackToHelp() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.help_list);
        // Help shows exactly three rows; row 2 opens About and row 1 opens feedback.
        assertEquals(3, list.getAdapter().getCount());
        tapRow(list, 2);
        AboutActivity about = next(help, AboutActivity.class);
        assertTrue(AppRun.visibleTexts(about.getWindow().getDecorView()).toString().contains(about.getString(R.string.versionId)));
        // Back on About starts HelpActivity rather than only finishing.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HelpActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // A new Help is built so that the started-activity record read below holds only the
        // feedback start.
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        tapRow(help.findViewById(R.id.help_list), 1);
        Intent feedback = shadowOf(help).getNextStartedActivity();
        // The feedback URL may travel in an extra or in the data URI, so both are joined into one
        // string and searched.
        assertTrue(String.valueOf(feedback.getExtras()) + feedback.getDataString(), (String.valueOf(feedback.getExtras())
                + feedback.getDataString()).contains(ConfigManager.getInstance().feedbackUrl));
        // feedbackUrl comes from the server's configuration, so it points at the local server.
        assertTrue(ConfigManager.getInstance().feedbackUrl.contains(server.hostAndPort()));
    }

    @Test
    public void e10MenuCheckUpdateSendsTheVersionAndOffersTheNewerOne() throws Exception {
        // The menu is driven through its controller with a null second argument, and the click
        // goes to the entry this test names as check update.
        new UpdateMenuController(home, null).onMenuClick(0, 6);
        // Waits up to 10 seconds for the version request, then one second for the offer dialog.
        for (int i = 0; i < 40 && StartupService.received("version").isEmpty(); i++) AppRun.run(250);
        AppRun.run(1000);
        assertTrue(StartupService.last("version").has("vid"));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The stub's newer version, 1.1.0, must appear in the dialog's message.
        assertTrue(String.valueOf(shadowOf(offer).getMessage()), String.valueOf(shadowOf(offer).getMessage()).contains("1.1.0"));
    }

    @Test
    public void e10CheckUpdateScreenShowsTheNewVersion() throws Exception {
        // Setting up the screen starts the check itself; no click is needed.
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        for (int i = 0; i < 40 && StartupService.received("version").isEmpty(); i++) AppRun.run(250);
        AppRun.run(1000);
        assertTrue(AppRun.visibleTexts(check.getWindow().getDecorView()).toString(),
                AppRun.visibleTexts(check.getWindow().getDecorView()).toString().contains("1.1.0"));
    }
}
