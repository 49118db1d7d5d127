/*
 * Launches the app twice against the stub server. The first start must save today's launch images.
 * After freshProcess, the second start must show two children in the splash container and then
 * reach a home screen with three pages. It finally opens the app database read-only to check one
 * default setting and that the app-center table has rows.
 */
package com.belrerio.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LocalServer;

/** S1, S2: the launcher start goes through the splash (the dated launch image once saved) to the home screen, over a database with its defaults. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts with reset singletons and a new server.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsHomeWithThreePagesAndDefaultRows() throws Exception {
        Activity activity = AppRun.launch("");
        AppRun.run(1000);
        // the start-up chain saves today's launch images; the next start's splash shows them, then the home
        String today = activity.getDir("launch_image", 0) + "/" + java.time.LocalDate.now();
        // Waits up to about 20 s of real time for the -003 file to have content; File.length is 0
        // while the file is missing.
        assertTrue(AppRun.until(() -> new java.io.File(today + "-003.png").length() > 0));
        // Acts as a process restart, so the second launch rebuilds its singletons and reads the
        // saved images.
        AppRun.freshProcess();
        activity = AppRun.launch("");
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.login_wait)).getChildCount());
        AppRun.run(1000);
        ViewGroup pages = activity.findViewById(R.id.home_filpper);
        assertEquals(3, pages.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_menu).getVisibility());
        assertTrue(pages.isShown());

        // Opened read-only so the check cannot change the app's data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("HWBrowser.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor quality = db.rawQuery("select settingValue from TB_Setting where settingName = ?", new String[] {"11"});
             Cursor apps = db.rawQuery("select count(*) from TB_AppCenter", null)) {
            assertTrue(quality.moveToFirst());
            // The setting named "11" must hold "1" after the default values are written.
            assertEquals("1", quality.getString(0));
            apps.moveToFirst();
            // Any positive row count passes; the exact default rows are not checked.
            assertTrue(apps.getInt(0) > 0);
        } finally {
            db.close();
        }
    }
}
