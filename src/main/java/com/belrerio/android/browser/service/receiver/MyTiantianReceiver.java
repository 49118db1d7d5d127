/*
 * Turns the app's push alarms into status-bar notices or server requests. onReceive reads the push
 * record and a start time from the "isFirst" preferences, then walks one if/else chain keyed on
 * the action, the hour of day and the remind switches; only the first matching branch runs. The
 * UPDATE and PUSH branches send requests that carry a PushHandler bound to this receiver, and that
 * handler later reads and writes the context, notificationManager and notification fields.
 * getPushText must run before buildIntent, because it sets the flag buildIntent reads.
 */
package com.belrerio.android.browser.service.receiver;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.service.TiantianC2DMService;
import com.belrerio.android.browser.service.request.ActivationRequest2;
import com.belrerio.android.browser.service.request.ConfigRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

/**
 * This class is used for the push service. When a push alarm is received, the
 * class sends some requests or shows the notice on the status bar, depending
 * on the action, the time of day and the stored push info.
 * 
 */
public class MyTiantianReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive; PushHandler drops its messages while this is still null.
     */
    Context context;
    /**
     * Created lazily by whichever branch, here or in PushHandler, first needs to post a notice.
     */
    NotificationManager notificationManager;
    /**
     * Holds the last notice built, whether here or by PushHandler.
     */
    Notification notification;

    /**
     * Written by getPushText and read by buildIntent, so the hour of the latest getPushText call
     * decides which intent the notice opens.
     */
    private boolean useBrowserIntent = false;

    /**
     * Cache of the system map; it is reloaded only while null or empty, so the UPDATE and PUSH
     * branches share one load.
     */
    private HashMap params;

    private SharedPreferences prefs;

    /**
     * Built with the receiver, so any message a request posts to it is handled by PushHandler on
     * the looper of the thread that created this receiver.
     */
    private Handler handler = new PushHandler(this);

    /**
     * When useBrowserIntent is true, it opens the given url in the package's browser activity as a
     * new task. Otherwise it returns the package's launch intent and ignores url.
     */
    private Intent buildIntent(String url) {
        Intent i;
        if (useBrowserIntent) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setComponent(new ComponentName(context.getPackageName(), context.getPackageName()
                    + ".ui.browser.BrowserActivity"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return i;

    }

    /**
     * Picks the text for the hour: 7-11 morning, 12-17 afternoon, 18-22 night. Each of these
     * windows also sets useBrowserIntent, true only for the morning. Outside these windows it
     * returns null and leaves the flag unchanged.
     */
    private String getPushText(Context context) {
        String content = null;

        if (7 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 12) {
            useBrowserIntent = true;
            content = context.getString(R.string.tiantian_push_morning);
        } else if (12 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 18) {
            useBrowserIntent = false;
            content = context.getString(R.string.tiantian_push_afternoon);
        } else if (18 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 23) {
            useBrowserIntent = false;
            content = context.getString(R.string.tiantian_push_night);
        }

        return content;
    }

    /**
     * Uses the same hour windows as getPushText and returns null outside them, but it does not
     * touch useBrowserIntent.
     */
    private static String getPushTitle(Context context) {
        String title = null;
        if (7 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 12) {
            title = context.getString(R.string.tiantian_push_morning_title);
        } else if (12 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 18) {
            title = context.getString(R.string.tiantian_push_afternoon_title);
        } else if (18 <= BrowserUtils.getHour() && BrowserUtils.getHour() < 23) {
            title = context.getString(R.string.tiantian_push_night_title);
        }
        return title;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so that PushHandler can build notices when a request answers later.
        this.context = context;
        String action = intent.getAction();

        // load push info & start time from sp file
        prefs = context.getSharedPreferences("isFirst", 0);
        // An empty record means no push info has been stored. split then yields a single empty
        // element, so tArr.length is 1.
        String tiantianPush = prefs.getString("tiantian_push", "");
        String[] tArr = tiantianPush.split("#");
        // With no stored start time the default is now, so the elapsed time is zero and the
        // TOMORROW and WEEK windows count as open.
        long startTimeMs = Long.parseLong(prefs.getString("tiantian_push_starttime", System.currentTimeMillis() + ""));

        // After a reboot the only work done is starting the push service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent intent2 = new Intent();
            intent2.setClass(context, TiantianC2DMService.class);
            context.startService(intent2);

        } else if ("intent.action.tiantian.TEN_MINUTES".equals(action)
                && "".equals(tiantianPush)
                && ((13 > BrowserUtils.getHour() || BrowserUtils.getHour() >= 14) && 23 != BrowserUtils.getHour() && (0 > BrowserUtils
                        .getHour() || BrowserUtils.getHour() >= 7))
                && Boolean.parseBoolean(prefs.getString("open_sweet_remind", "true"))) {
            // For hours 0-23, the hour test above passes only 7-12 and 14-22. The notice is shown
            // only while no push record is stored and the remind switch, on by default, is on.
            if (null == this.notificationManager) {
                this.notificationManager = (NotificationManager) this.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            PendingIntent pi = PendingIntent.getActivity(this.context, 1,
                    this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(R.drawable.pushicon_for_status, this.context
                    .getString(R.string.tiantian_push_ten), System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.setLatestEventInfo(this.context,
                    this.context.getString(R.string.tiantian_push_ten_title),
                    this.context.getString(R.string.tiantian_push_ten), pi);
            // Id 1 is used only by this notice, so a repeat alarm replaces it instead of stacking
            // a second one.
            notificationManager.notify(1, notification);

        } else if ("intent.action.tiantian.UPDATE".equals(action) && 11 == BrowserUtils.getHour()
                && Boolean.parseBoolean(prefs.getString("open_sweet_remind", "true"))) {

            // A local prefs that hides the field; it reads the same "isFirst" file through the
            // application context.
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("isFirst", 0);

            // The activation type defaults to "1" when none is stored.
            String atv = prefs.getString("version_atv", "1");

            // load dc & versionname from the system map
            if (null == params || 0 == params.size()) {
                params = FileStorage.loadSystemMap(context);
            }
            String dc = (String) params.get("dc");
            String vn = (String) params.get("versionname");

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to the Wi-Fi MAC address when the phone reports no device id.
            String imei = null == tm.getDeviceId() ? BrowserUtils.getWifiMacAddress(context) : tm.getDeviceId();

            // The handler passed here is this receiver's PushHandler, so the request can report
            // back into it.
            ActivationRequest2 ar2 = new ActivationRequest2(vn, dc, atv, imei, this.handler, true);
            // This runs only at hour 11, and only while the remind switch is on.
            ar2.send();

        } else if (!("".equals(tiantianPush)) && (2 >= tArr.length || "1".equals(tArr[0]) || tArr[1]
                .equals(BrowserUtils.getFormattedDate())))
            return;
        else if ("intent.action.tiantian.PUSH".equals(action) && 7 <= BrowserUtils.getHour()
                && BrowserUtils.getHour() <= 23 && Boolean.parseBoolean(prefs.getString("open_push_notice", "true"))) {

            // load useformaladdressflag from the system map
            if (null == params || 0 == params.size()) {
                params = FileStorage.loadSystemMap(context);
            }
            // Defaults to true when the system map has no such key.
            boolean useFormalAddressFlag = true;
            if (params.containsKey("useformaladdressflag")) {
                useFormalAddressFlag = Boolean.parseBoolean((String) params.get("useformaladdressflag"));
            }
            // The reply goes to handler, which is where PushHandler's arg1 branches come in.
            ConfigRequest mainConfigRequest = new ConfigRequest(useFormalAddressFlag, handler);
            mainConfigRequest.send();

        } else if ("intent.action.tiantian.TOMORROW".equals(action)
                && System.currentTimeMillis() - startTimeMs <= 88200000L
                && ((13 > BrowserUtils.getHour() || BrowserUtils.getHour() >= 14) && 23 != BrowserUtils.getHour() && (0 > BrowserUtils
                        .getHour() || BrowserUtils.getHour() >= 7))
                && Boolean.parseBoolean(prefs.getString("open_sweet_remind", "true"))) {

            if (null == this.notificationManager) {
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String content = null;
            String title = null;

            {
                // Must precede buildIntent: at 7-11 the notice opens the redirect URL in the
                // browser activity, and at other allowed hours it opens the launcher.
                content = getPushText(context);
                title = getPushTitle(context);
            }

            Intent intent2 = buildIntent(ConfigManager.mapHosts("http://redirect.example:555/agent/UrlRedirectService?appUrl=3"));
            PendingIntent pi = PendingIntent.getActivity(this.context, 3, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(R.drawable.pushicon_for_status, content, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.setLatestEventInfo(this.context, title, content, pi);
            // Id and request code 3 keep this notice and its PendingIntent apart from the other
            // kinds.
            notificationManager.notify(3, notification);

        } else if ("intent.action.tiantian.WEEK".equals(action)
                && (("".equals(tiantianPush) || (2 < tArr.length && 345600000L <= System.currentTimeMillis()
                        - Long.parseLong(tArr[2])))) // 4 * 24 * 60 * 60 * 1000
                && System.currentTimeMillis() - startTimeMs <= 606600000L
                && ((13 > BrowserUtils.getHour() || BrowserUtils.getHour() >= 14) && 23 != BrowserUtils.getHour() && (0 > BrowserUtils
                        .getHour() || BrowserUtils.getHour() >= 7))
                && Boolean.parseBoolean(prefs.getString("open_sweet_remind", "true"))) {

            if (null == this.notificationManager) {
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String content = null;
            String title = null;
            {
                content = getPushText(context);
                title = getPushTitle(context);
            }
            Intent intent2 = buildIntent(ConfigManager.mapHosts("http://redirect.example:555/agent/UrlRedirectService?appUrl=3"));
            PendingIntent pi = PendingIntent.getActivity(this.context, 6, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(R.drawable.pushicon_for_status, content, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.setLatestEventInfo(this.context, title, content, pi);
            // Id 6 is this notice's own id; its request code matches it.
            notificationManager.notify(6, notification);

        } else if ("intent.action.tiantian.FLOUT".equals(action) && 1 == BrowserUtils.getDayOfMonth()
                && 12 == BrowserUtils.getHour() && Boolean.parseBoolean(prefs.getString("open_sweet_remind", "true"))) {
            if (null == this.notificationManager) {
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String mtext = this.context.getString(R.string.tiantian_push_month);
            PendingIntent pi = PendingIntent.getActivity(this.context, 4,
                    this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(R.drawable.pushicon_for_status, mtext, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.setLatestEventInfo(this.context, this.context.getString(R.string.tiantian_push_month_title),
                    mtext, pi);
            // Id 4 is for the monthly notice only.
            notificationManager.notify(4, notification);
        }

    }
}
