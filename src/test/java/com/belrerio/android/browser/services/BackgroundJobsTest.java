/*
 * Exercises the app's background behaviour under Robolectric against a local HTTP server: a boot
 * broadcast and fired alarms drive the reminder service, broadcasts drive the phone-state and
 * connectivity receivers, and an uncaught exception drives the crash handler. setUp starts the
 * server, empties the push and startup recorders and resets static app state so each test begins
 * like a fresh process. tearDown puts the time zone back and stops the server. The helpers play
 * the system's part: clockAt moves the local clock, boot and runStarted start recorded services by
 * hand, and fire and alarm trigger scheduled alarms picked by their action.
 */
package com.belrerio.android.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.OOMAdjEmptyService;
import com.belrerio.android.browser.service.TiantianC2DMService;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.LocalServer;
import stubs.server.PageService;
import stubs.server.PushService;
import stubs.server.StartupService;

/** H3, S4-S6: the reminder service and its alarms, the runtime receivers, the background service, the crash reporter. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private LocalServer server;
    private Application app;
    /**
     * Default time zone seen before the test, kept so tearDown can undo what clockAt changes for
     * the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        PushService.clear();
        StartupService.clear();
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        // A new process: no receiver registered by an earlier activity of this test run, no exit under way.
        AppState.isExitRequested = false;
        // The tab list lives in a static singleton, so tabs left by an earlier test's activity are
        // dropped here.
        TabManager.getInstance().getTabs().clear();
        TabManager.getInstance().setCurrentIndex(0);
        AppState.callMessageReceiver = null;
        AppState.networkReceiver = null;
        AppState.packageReceiver = null;
        // Reflection clears these three static fields of ConfigPrefs, so no preferences object
        // built in an earlier test carries over.
        for (String name : new String[] {"instance", "prefs", "editor"}) {
            java.lang.reflect.Field f = ConfigPrefs.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // clockAt replaces the JVM-wide default zone, which would otherwise leak into later tests.
        TimeZone.setDefault(zone);
        AppState.isExitRequested = false;
        server.stop();
    }

    /** Sets the device's time zone so that the local clock shows half past the given hour now. */
    private static void clockAt(int hour) {
        // offset is how far local time must lead UTC so the clock reads hour:30 right now; Java's
        // % may leave it negative. Example: hour 9 with UTC time of day 14:00 (50,400,000 ms)
        // gives 32,400,000 + 1,800,000 − 50,400,000 = −16,200,000, that is −4:30.
        long day = 24 * 3600000L, offset = (hour * 3600000L + 1800000L - System.currentTimeMillis() % day) % day;
        // Folds the offset into the range −12 h to +12 h; the −4:30 example stays −16,200,000,
        // while an offset of +15 h becomes (54,000,000 + 129,600,000) % 86,400,000 − 43,200,000 =
        // −32,400,000, the same local hour one day off.
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset + day + day / 2) % day - day / 2), "device"));
        assertEquals(hour, new Date().getHours());
    }

    /** Plays the host: runs the service the app started last. */
    private <T extends Service> T runStarted(Class<T> type) {
        // Robolectric only records started services, so the last recorded intent is taken and run
        // by hand; the assertions fail if nothing was started or a different service was.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Creates the service with the recorded intent and delivers it as start id 1 with no
        // flags.
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    /** The device starts: BOOT_COMPLETED reaches the manifest's receiver, which starts the reminder service. */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Lets the main looper deliver the broadcast to the manifest receiver before its started
        // service is looked for.
        AppRun.run(100);
        runStarted(TiantianC2DMService.class);
    }

    private void fire(String action) {
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm("intent.action.tiantian." + action));
        AppRun.run(100);
    }

    private ScheduledAlarm alarm(String action) {
        // Takes the first scheduled alarm whose PendingIntent carries the given action; null when
        // none is scheduled.
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        return null;
    }

    private Notification waitForNotification(int id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Polls through AppRun.until, since the notification appears only after the service's work
        // completes off the calling thread.
        AppRun.until(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void bootSchedulesTheAlarmsAndThePushAlarmPollsTheServerIntoANotification() throws Exception {
        clockAt(9);
        PushService.offer("Weekend news", "Daily pick", "news.example/today");
        boot();
        ScheduledAlarm push = alarm("intent.action.tiantian.PUSH");
        // The push alarm repeats every 15 × 60 × 1000 = 900,000 ms.
        assertEquals(15 * 60 * 1000L, push.interval);
        // Each of the other five actions must also have an alarm scheduled; the action name is the
        // assertion message.
        for (String a : new String[] {"TEN_MINUTES", "TOMORROW", "WEEK", "UPDATE", "FLOUT"})
            assertNotNull(a, alarm("intent.action.tiantian." + a));
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(push);
        AppRun.run(100);
        Notification shown = waitForNotification(5);
        // Exactly one poll proves the fired alarm, and nothing before it, reached the server.
        assertEquals(1, PushService.polls());
        assertEquals("Weekend news", shown.tickerText.toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("http://news.example/today", open.getDataString());
    }

    @Test
    public void stoppingTheBrowserStartsTheEmptyServiceAndStartingItStopsIt() throws Exception {
        AppRun.launch("");
        AppRun.run(300);
        // Empties the queue of services started during launch, so the next read sees only what
        // stop() starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        AppRun.controller.pause().stop();
        assertEquals(OOMAdjEmptyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppRun.controller.restart();
        // restart() must stop the same service that stop() started.
        assertEquals(OOMAdjEmptyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRingingCallPausesThePagesAndTheEndOfTheCallResumesThem() throws Exception {
        AppRun.launch(PageService.pageUrl("index.html"));
        AppRun.run(300);
        SelectionWebView page = (SelectionWebView) AppState.mainWebView;
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppRun.run(100);
        // A ringing call pauses the current page view; the idle state after it resumes the page.
        assertTrue(page.isPaused);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppRun.run(100);
        assertFalse(page.isPaused);
        AppRun.controller.pause().stop().destroy();
        // Waits up to 10 s for every thread of class ExitThread, so the exit after destroy() has
        // finished before the receiver field is checked.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getSimpleName().equals("ExitThread")) t.join(10000);
        assertNull(AppState.callMessageReceiver);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppRun.run(100);
        // With the receiver gone, a new ringing call leaves the page running.
        assertFalse(page.isPaused);
    }

    @Test
    public void aCrashSavesItsRecordAndPostsItToTheServer() throws Exception {
        AppRun.launch("");
        AppRun.run(300);
        // Launch installs the crash handler as the default handler for uncaught exceptions, so the
        // thread below reaches it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The handler kills the process 300 ms after reporting; the crashing thread is interrupted so that the
        // wait ends at once and the test process lives on.
        Thread crashing = new Thread(() -> {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        // Runs the looper in 50 ms slices for up to 10 s until the startup recorder holds an
        // errlog request.
        for (long end = System.currentTimeMillis() + 10000; StartupService.received("errlog").isEmpty()
                && System.currentTimeMillis() < end; ) AppRun.run(50);
        JSONObject report = StartupService.last("errlog");
        // The posted record carries the exception's class and message and the app version.
        assertTrue(report.getString("error").contains("IllegalStateException: boom"));
        assertEquals("1.0.0", report.getString("appv"));
    }

    @Test
    public void connectivityBroadcastsSetTheCacheAndWifiFlags() throws Exception {
        AppRun.launch("");
        AppRun.run(300);
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, true));
        AppRun.run(100);
        // Wi-Fi up sets both flags, mobile up keeps only network availability, and Wi-Fi down
        // clears both.
        assertTrue(AppState.isNetworkAvailable && AppState.isWifiConnected);
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE, true));
        AppRun.run(100);
        assertTrue(AppState.isNetworkAvailable && !AppState.isWifiConnected);
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, false));
        AppRun.run(100);
        assertFalse(AppState.isNetworkAvailable || AppState.isWifiConnected);
    }

    /**
     * Builds the connectivity broadcast a receiver sees, with a NetworkInfo of the given type that
     * is connected or disconnected as asked.
     */
    private static Intent connectivity(int type, boolean up) {
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, up, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void theWeeklyUpdateAlarmAtElevenPostsTheVersionAndNoticesANewerOne() throws Exception {
        clockAt(11);
        boot();
        fire("UPDATE");
        // Notification id 2 appears only once the server's version reply has been compared with
        // the posted one.
        Notification shown = waitForNotification(2);
        // The posted version id is the app's own version, and the ticker names the newer version
        // the server offers.
        assertEquals("1.0.0", StartupService.last("version").getString("vid"));
        assertEquals("Version 1.1.0 is available. Download it now?", shown.tickerText.toString());
    }

    @Test
    public void afterTheBrowserRanTodayThePushAlarmDoesNotPoll() throws Exception {
        clockAt(9);
        PushService.offer("Weekend news", null, null);
        // Launching the browser before boot marks it as having run today.
        AppRun.launch("");
        AppRun.run(300);
        boot();
        fire("PUSH");
        // A full second passes so that a late poll or notification would still be caught by the
        // checks below.
        AppRun.run(1000);
        assertEquals(0, PushService.polls());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5));
    }
}
