/*
 * Lets the host's tab screens run the framework's own TabHost, TabSpec, TabActivity and
 * ActivityGroup code under Robolectric, and replaces LocalActivityManager with a map of
 * Robolectric activity controllers keyed by tab id. The TabHost calls startActivity with a tab id
 * each time a tab is chosen. The manager builds that tab's activity once, pauses the tab that was
 * current and resumes the chosen one. Its other three methods answer from the same map and current
 * id.
 */
package com.belrerio.android.browser.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's tab screens. Robolectric's own shadows fake TabHost, TabSpec, TabActivity and ActivityGroup (tabs kept
 * in a list, no tab activity started): the empty shadows below let the platform code run instead. The platform's
 * LocalActivityManager needs a full ActivityThread, which the host lacks: Manager starts each tab's activity with
 * Robolectric's controller and hands its window to the TabHost.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        /**
         * One controller per tab id, created on the first startActivity for that id and reused on
         * every later switch back, so going back to a tab finds the same activity object.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        /**
         * Id of the resumed tab. It is null until the first startActivity, and getCurrentActivity
         * and getCurrentId report null until then.
         */
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> c = started.get(id);
            if (c == null) {
                // The activity class is read from the intent's component name, so each tab's
                // intent must name its class explicitly. The activity goes through create, start
                // and postCreate here and is resumed below.
                c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).create().start().postCreate(null);
                started.put(id, c);
            }
            // Switching from tab a to tab b pauses a before b resumes. Choosing the current id
            // again pauses nothing and only resumes it once more.
            if (current != null && !id.equals(current)) started.get(current).pause();
            current = id;
            // The resumed activity's window is returned for the TabHost to show as the tab
            // content.
            return c.resume().get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Ids that were never started give null.
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }
    }
}
