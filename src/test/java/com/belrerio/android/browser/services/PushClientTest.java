/*
 * Drives the cloud push client, under Robolectric, against a local push server on port 8082 and
 * the app's local HTTP server. setUp resets the static login flag and the tab list, launches the
 * browser and holds its activity; tapGoThrough sets the user name, clicks the dialog's button and
 * runs the service it starts, keeping its controller for later commands and for tearDown. The
 * tests then push messages, refuse logins, cut and restore the network or delay the server, and
 * check the requests the server received, the toasts shown and the activities started.
 * deliverCommands plays the host for every later start command, which Robolectric records but does
 * not run.
 */
package com.belrerio.android.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.ui.cloudrun.SyncCloudDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.server.PushService;

/** H1: the push client logs in to the push server stand-in, keeps the connection and acts on pushed messages. */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private LocalServer server;
    private PushService push;
    /**
     * Set by tapGoThrough; tearDown destroys the service only when a test started one.
     */
    private ServiceController<TiantianCloudService> service;
    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        push = new PushService(8082);
        // A new process starts logged out; the last test's client may have read the reply to its logout after it ended.
        java.lang.reflect.Field loggedIn = TiantianCloudService.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        loggedIn.set(null, false);
        TabManager.getInstance().getTabs().clear();
        TabManager.getInstance().setCurrentIndex(0);
        activity = AppRun.launch("");
        AppRun.run(500);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        push.stop();
        server.stop();
    }

    /** The signed-in user taps "go through" in the cloud-crossing dialog; the host runs the service it starts. */
    private void tapGoThrough(String user) {
        // The preferences instance is obtained before the static setter is used to store the user
        // name.
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("username", user);
        new SyncCloudDialog(activity, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_through_btn).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TiantianCloudService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(TiantianCloudService.class, started).create().startCommand(0, 1);
    }

    private void startPushFor(String user) {
        tapGoThrough(user);
        // Waits until the push server reports the user's connection as logged in.
        waitFor(() -> push.isOnline(user));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // AppRun.until returns false when its wait runs out, which fails the test here.
        assertTrue(AppRun.until(done));
    }

    @Test
    public void loginThenLinkPushOpensThePageInTheBrowser() throws Exception {
        startPushFor("alice");
        // The first request the server sees is the login line, the command followed by the user
        // name.
        assertEquals("PhoneLogin alice", push.received.get(0));
        String url = "http://" + server.hostAndPort() + "/pages/pushed.html";
        assertTrue(push.push("alice", 1, url));
        Intent opened = nextOpened();
        // The started activity gets the pushed URL with "#HWmini_Desktop_Flag" appended.
        assertEquals(url + "#HWmini_Desktop_Flag", opened.getDataString());
        AppRun.run(200);
        assertEquals("接收到PC浏览器的链接消息。", ShadowToast.getTextOfLatestToast());
        // Calls pause, new intent and resume in that order, as the system does when an intent
        // reaches an activity already running; the page then loads the URL without the fragment.
        android.app.Instrumentation host = new android.app.Instrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnNewIntent(activity, opened);
        host.callActivityOnResume(activity);
        AppRun.run(300);
        assertEquals(url, shadowOf(AppState.mainWebView).getLastLoadedUrl());
    }

    private Intent nextOpened() {
        Intent[] opened = new Intent[1];
        // Each read takes an intent off the queue, so the one-element array keeps the intent that
        // ended the wait.
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void eachMessageTypeShowsItsToastAndOpensItsPage() throws Exception {
        startPushFor("bob");
        String cross = ConfigManager.getInstance().serverUrl + "/phonecross/";
        assertTrue(cross, cross.startsWith("http://" + server.hostAndPort()));
        push.push("bob", 4, "+86 10 1234");
        // The phone text is form-encoded into the query: "+86 10 1234" becomes "%2B86+10+1234",
        // with spaces turned into "+".
        assertEquals(cross + "cloud_cross_show_telephone.jsp?tel=%2B86+10+1234#HWmini_Desktop_Flag", nextOpened().getDataString());
        push.push("bob", 5, "见面 at 5");
        // Non-ASCII text is percent-encoded as UTF-8 bytes, with the space again written as "+".
        assertEquals(cross + "cloud_cross_show_text.jsp?text=%E8%A7%81%E9%9D%A2+at+5#HWmini_Desktop_Flag",
                nextOpened().getDataString());
        String video = "http://" + server.hostAndPort() + "/pages/clip.mp4";
        push.push("bob", 3, video);
        Intent play = nextOpened();
        assertEquals(video, play.getDataString());
        assertEquals("video/*", play.getType());
        AppRun.run(200);
        assertEquals("接收到PC浏览器的音频链接消息。", ShadowToast.getTextOfLatestToast());
        push.push("bob", 0, "?");
        waitFor(() -> "接收到PC浏览器的非法消息！".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown type 0 starts no activity and keeps the connection logged in.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(push.isOnline("bob"));
    }

    @Test
    public void aRefusedLoginToastsAndStopsTheService() throws Exception {
        // The server rejects this user's login, so the service must stop itself.
        push.refused.add("mallory");
        tapGoThrough("mallory");
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        AppRun.run(200);
        assertEquals("登录云服务器失败，云穿越服务即将关闭！", ShadowToast.getTextOfLatestToast());
        assertEquals("PhoneLogin mallory", push.received.get(0));
        assertFalse(push.isOnline("mallory"));
    }

    /** Plays the host: hands the running service each command the app started for it since. */
    private void deliverCommands() {
        // Drains every recorded start and hands only those for the push service to the running
        // controller, as start id 2.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (TiantianCloudService.class.getName().equals(i.getComponent().getClassName()))
                service.withIntent(i).startCommand(0, 2);
    }

    private long count(String request) {
        // Counts how many times the server received exactly this request line.
        return push.received.stream().filter(request::equals).count();
    }

    @Test
    public void networkLossSendsTheIdleHeartbeatAndItsReturnLogsInAgain() throws Exception {
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = net.getActiveNetworkInfo();
        startPushFor("carol");
        // The system's sticky connectivity broadcast reaches the client's receiver once it registers.
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver().getClass().getSimpleName().endsWith("ConnStateReceiver")));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        waitFor(() -> {
            deliverCommands();
            return ShadowToast.showedToast("亲爱的用户：\"carol\"，云穿越服务启动成功。") && push.isOnline("carol");
        });
        // Logins so far, so the reconnect below can be checked as exactly one more.
        long logins = count("PhoneLogin carol");
        // Clears the active network as well, so a lookup from the receiver also finds no
        // connectivity.
        shadowOf(net).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED)));
        waitFor(() -> {
            deliverCommands();
            // Losing the network sends exactly one heartbeat with 0 and leaves the user offline on
            // the server.
            return count("PhoneHeartbeat carol 0") == 1 && !push.isOnline("carol");
        });
        shadowOf(net).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        waitFor(() -> {
            deliverCommands();
            return count("PhoneLogin carol") == logins + 1 && push.isOnline("carol");
        });
    }

    @Test
    public void aServerThatComesUpForTheLastRetryIsLoggedIn() throws Exception {
        push.stop(); // tries at about 0, 1, 2, 5 and 8 s: the server comes up between the last two
        long start = System.currentTimeMillis();
        tapGoThrough("erin");
        while (System.currentTimeMillis() < start + 6500) AppRun.run(50);
        push = new PushService(8082);
        // Either outcome ends the wait, so a service that gave up fails the next assertion quickly
        // rather than timing out.
        waitFor(() -> push.isOnline("erin") || shadowOf(service.get()).isStoppedBySelf());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(push.isOnline("erin"));
    }

    @Test
    public void anUnreachableServerIsTriedFiveTimesOverEightSecondsThenGivenUp() throws Exception {
        // The hosts setting names a machine where no push server listens.
        System.setProperty(ConfigManager.HOSTS_PROPERTY, "127.0.0.2:" + server.port());
        long start = System.currentTimeMillis();
        tapGoThrough("dave");
        // Runs the looper for up to 15 s, or until the service stops itself.
        for (long end = start + 15000; !shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end; )
            AppRun.run(50);
        long took = System.currentTimeMillis() - start;
        // Stopping before 8,000 ms would mean fewer tries than the five retries spread over eight
        // seconds.
        assertTrue(took + " ms", took >= 8000 && shadowOf(service.get()).isStoppedBySelf());
        AppRun.run(100);
        assertEquals("连接云服务器失败（建议切换至net网络类型），云穿越服务即将关闭！", ShadowToast.getTextOfLatestToast());
    }
}
