/*
 * Checks, under Robolectric, that a setting saved through SettingManager reads back both from the
 * manager and from the TB_Setting table of HWBrowser.db. It also checks that ConfigManager
 * rewrites its server addresses to the host named in its hosts system property, and builds its own
 * addresses again once the property is cleared. After each test the property is cleared and the
 * ConfigManager instance reset, so the next test builds it afresh.
 */
package com.belrerio.android.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;
import stubs.server.StartupService;

/** S2, S3: settings stored and read back; every server host follows the one hosts setting. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Clearing and resetting go together: an instance cached while the property was set would
        // keep the mapped addresses for later tests.
        System.clearProperty(ConfigManager.HOSTS_PROPERTY);
        ConfigManager.reset();
    }

    @Test
    public void settingChangedReadsBackAndStartReportReachesTheLocalServer() throws Exception {
        server = AppRun.startServer();
        StartupService.clear();
        android.app.Activity activity = AppRun.launch("");
        // Lets the launch's startup work finish before the setting is read, including the start
        // report to the local server.
        AppRun.run(1500);
        assertEquals("1", SettingManager.getSettingValue(11));
        SettingManager.getInstance(null).saveSettingValue(11, "2");
        assertEquals("2", SettingManager.getSettingValue(11));
        // Opened read-only straight from the database file, so the check sees what was stored
        // rather than a value the manager holds.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                activity.getDatabasePath("HWBrowser.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery("select settingValue from TB_Setting where settingName = ?", new String[] {"11"})) {
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(0));
        } finally {
            db.close();
        }
        // the app's own start report went out through the hosts setting and was answered
        assertFalse(StartupService.received("start").isEmpty());
    }

    @Test
    public void everyHostFollowsTheSettingAndStaysWhenUnset() {
        // Read before the property is set, so it can be compared with the address built again
        // after the property is cleared.
        String own = ConfigManager.getInstance(true).deviceInfoUrl;
        System.setProperty(ConfigManager.HOSTS_PROPERTY, "127.0.0.1:4321");
        // Without the reset, the instance made above would be returned again, unmapped.
        ConfigManager.reset();
        ConfigManager mapped = ConfigManager.getInstance(true);
        assertEquals("http://127.0.0.1:4321/TAPS/TAPSService", mapped.deviceInfoUrl);
        assertTrue(mapped.sugUrl.startsWith("http://127.0.0.1:4321/"));
        assertEquals("127.0.0.1:8082", ConfigManager.mapHost("webcloud.example:8082"));
        System.clearProperty(ConfigManager.HOSTS_PROPERTY);
        ConfigManager.reset();
        assertEquals(own, ConfigManager.getInstance(true).deviceInfoUrl);
        assertFalse(own.contains("127.0.0.1"));
    }
}
