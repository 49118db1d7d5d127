/*
 * Hosts the app under Robolectric for tests. startServer resets static singletons, registers every
 * stub service on a LocalServer and points the app at it. launch resolves the launcher or VIEW
 * intent to an activity class and runs it through setup, keeping the controller in a static field
 * that each launch overwrites. run and until advance the main looper in 50 ms steps while
 * background threads keep running in real time. visibleTexts, screenshot, contrast and
 * breaksBetweenWords then inspect what the app shows.
 */
package com.belrerio.android.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AttentionService;
import stubs.server.LocalServer;
import stubs.server.PageService;
import stubs.server.PushService;
import stubs.server.StartupService;
import stubs.server.UserCenterService;

/** Plays the host for tests and the start command: server, launch as a phone would, time passing, screen. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the local server with every area's services and points the app's hosts setting at it. */
    public static LocalServer startServer() throws IOException {
        // Runs before the server exists, so nothing left by an earlier test's run carries into
        // this start.
        freshProcess();
        LocalServer server = new LocalServer();
        AttentionService.register(server);
        PageService.register(server);
        PushService.register(server);
        StartupService.register(server);
        UserCenterService.register(server);
        return server.start().pointApp();
    }

    /** Drops the singletons a new process would not have: the sandbox keeps app statics from test to test. */
    public static void freshProcess() {
        // A null current activity is taken to mean nothing has run since the last reset, so the
        // reset is skipped.
        if (com.belrerio.android.browser.appcontext.AppState.currentActivity == null) return;
        // Each pair names a class and one of its static fields to set to null; a renamed field
        // throws, and the catch below turns that into an IllegalStateException.
        Object[][] fields = {{com.belrerio.android.browser.service.database.DatabaseHelper.class, "instance"},
                {com.belrerio.android.browser.service.database.SiteDataStore.class, "instance"},
                {com.belrerio.android.browser.manager.SettingManager.class, "instance"},
                {com.belrerio.android.browser.manager.ConfigPrefs.class, "instance"},
                {com.belrerio.android.browser.manager.TabManager.class, "instance"},
                {com.belrerio.android.browser.manager.HomeManager.class, "homeManagerSingleton"},
                {com.belrerio.android.browser.connection.CrashHandler.class, "sharedInstance"}};
        try {
            for (Object[] f : fields) {
                java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                // The receiver is null because every listed field is static.
                field.set(null, null);
            }
            // The setting cache map is emptied in place rather than set to null.
            java.lang.reflect.Field cache = com.belrerio.android.browser.manager.SettingManager.class.getDeclaredField("settingCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared last, so the next launch records its own activity and the next reset can detect
        // it.
        com.belrerio.android.browser.appcontext.AppState.currentActivity = null;
        // The new process installs its crash handler when its first activity starts; a late timer of the last
        // one that fails before then only prints, instead of ending the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The last launched activity's controller, to play its lifecycle (stop, start, destroy). */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    /** Starts the activity that the manifest's launcher intent resolves to, or the VIEW intent's for a URL. */
    @SuppressWarnings("unchecked")
    public static Activity launch(String url) throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // A null or empty URL means a launcher start.
        if (url == null || url.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(app.getPackageName());
            // Finds the manifest activity that handles the VIEW intent; if none matches, info is
            // null and the next line throws a NullPointerException.
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app.getPackageName(), info.activityInfo.name);
        }
        // Loads the activity class named by the intent's component, which for the launcher intent
        // comes from the package manager.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible before
        // returning.
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Lets the main looper run for the given time, while background threads run in real time. */
    public static void run(long millis) {
        // Each step gives the looper 50 ms of time, then sleeps 10 ms of real time so background
        // threads can post results; run(1000) takes 20 steps and about 200 ms of real time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app run until done holds, at most about 20 s of real time; tells whether it came. */
    public static boolean until(BooleanSupplier done) {
        // Checks done before each 50 ms step and returns false once more than 20000 ms of wall
        // time have passed without done holding.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); run(50))
            if (System.currentTimeMillis() > end) return false;
        return true;
    }

    /** The texts of the shown text views, in tree order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the others are trimmed, so "  Home " is recorded as
            // "Home".
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The size is clamped to at least 1×1, because createBitmap rejects a zero width or
        // height, which a view that has not been laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Native graphics: the contrast ratio (1 to 21) of a label's text against what the view behind it draws at its corner. */
    public static double contrast(View behind, TextView label) {
        // Draws the whole background view into a bitmap of its own size and reads only pixel (1,
        // 1).
        Bitmap bitmap = Bitmap.createBitmap(behind.getWidth(), behind.getHeight(), Bitmap.Config.ARGB_8888);
        behind.draw(new Canvas(bitmap));
        // Each luminance gets 0.05 added before the larger is divided by the smaller: white behind
        // black text gives 1.05 / 0.05 = 21, and two equal colours give 1.
        double a = android.graphics.Color.luminance(bitmap.getPixel(1, 1)) + 0.05;
        double b = android.graphics.Color.luminance(label.getCurrentTextColor()) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    /** Native graphics: whether a label's lines all end between words. */
    public static boolean breaksBetweenWords(TextView label) {
        android.text.Layout layout = label.getLayout();
        // The last line is never checked; every earlier line passes only if the character just
        // before its line end is whitespace.
        for (int i = 0; i < layout.getLineCount() - 1; i++)
            if (!Character.isWhitespace(label.getText().charAt(layout.getLineEnd(i) - 1))) return false;
        return true;
    }
}
