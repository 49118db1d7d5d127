/*
 * Runs the app once for a person to look at: it starts the stub server, launches the app and lets
 * it run for a set time. It then writes a PNG of the window and prints the visible texts, and the
 * server is stopped even if a step fails.
 */
package com.belrerio.android.browser;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LocalServer;

/**
 * The start command (scripts/start.sh): starts the program under Robolectric as a phone would,
 * with the local server standing in for the app's servers. Not a test: surefire runs it only
 * when asked for by name. -Dstart.url=URL sends a VIEW intent instead of the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class Start {
    @Test
    public void start() throws Exception {
        LocalServer server = AppRun.startServer();
        try {
            // With the empty default URL, launch uses the launcher intent.
            Activity activity = AppRun.launch(System.getProperty("start.url", ""));
            // start.millis sets how long the app runs before the capture; the default is 6000 ms.
            AppRun.run(Long.getLong("start.millis", 6000L));
            // The path is made absolute so the printed location works from any directory; the
            // default is target/screen.png.
            File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
            AppRun.screenshot(activity, png);
            System.out.println("Screen: " + png);
            for (String text : AppRun.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            // Stopped in finally so that a failed launch does not leave the server running.
            server.stop();
        }
    }
}
