/*
 * Handles the replies to requests sent by MyTiantianReceiver, and works through that receiver's
 * package-private fields. Messages with what 1110 branch on arg1: with 100 it parses update info
 * and may post notice 2, and with 101 it posts notice 5 from a JSON title, headline and url. Any
 * other message is ignored, and both branches do nothing while the receiver has no context yet.
 */
package com.belrerio.android.browser.service.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.ConfigParser;
import com.belrerio.android.browser.manager.SearchAssociateHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PushHandler extends Handler {
    final MyTiantianReceiver receiver;

    PushHandler(MyTiantianReceiver tReceiver) {
        this.receiver = tReceiver;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1110:
            switch (msg.arg1) {
            case 100:
                if (this.receiver.context != null) {
                    JSONObject info = (JSONObject) msg.obj;
                    // A null map means no notice is posted.
                    HashMap map = ConfigParser.getInstance().parseUpdateInfo(info);
                    if (null != map) {
                        int um = Integer.parseInt((String) map.get("um"));
                        String c = (String) map.get("c");
                        // A notice goes up only when "um" parses to 1 and a "c" text exists; that
                        // text becomes both the ticker and the body.
                        if ((1 == um) && (null != c)) {
                            if (null == this.receiver.notificationManager) {
                                this.receiver.notificationManager = (NotificationManager) this.receiver.context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);

                            }

                            // Request code 2 and notice id 2 belong to this update notice alone,
                            // and it opens the app's launcher.
                            PendingIntent pi = PendingIntent.getActivity(this.receiver.context, 2,
                                    this.receiver.context.getPackageManager().getLaunchIntentForPackage(
                                            this.receiver.context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

                            this.receiver.notification = new Notification(R.drawable.pushicon_for_status, c,
                                    System.currentTimeMillis());

                            this.receiver.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            this.receiver.notification.defaults |= Notification.DEFAULT_VIBRATE;

                            this.receiver.notification.setLatestEventInfo(this.receiver.context, this.receiver.context
                                    .getString(R.string.set_title), c, pi);

                            this.receiver.notificationManager.notify(2, this.receiver.notification);
                        }

                    }
                }
                break;
            case 101:
                if (this.receiver.context != null) {
                    JSONObject content = (JSONObject) msg.obj;
                    // A reply with no "title" key posts nothing.
                    if ((null != content) && (content.has("title"))) {
                        // The headline starts as the default title string and is replaced only if
                        // the JSON has one.
                        String headline = this.receiver.context.getString(R.string.tiantian_push_default_title);
                        String title = "";
                        String url = "";
                        // A JSONException stops reading, so fields read before it keep their
                        // values and the rest keep their defaults.
                        try {
                            if (content.has("headline")) {
                                headline = content.getString("headline");
                            }
                            title = content.getString("title");
                            if (content.has("url")) {
                                url = content.getString("url");
                            }
                        } catch (JSONException e1) {
                        }
                        if (null == this.receiver.notificationManager) {
                            this.receiver.notificationManager = (NotificationManager) this.receiver.context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                        }

                        PendingIntent pi = null;

                        // A non-empty url gets a scheme and opens in the package's browser
                        // activity as a new task; an empty url opens the launcher instead.
                        if (!("".equals(url))) {
                            Intent status_intent = null;
                            url = SearchAssociateHelper.ensureScheme(url);
                            status_intent = new Intent(Intent.ACTION_VIEW);
                            status_intent.setData(Uri.parse(url));
                            status_intent.setComponent(new ComponentName(this.receiver.context.getPackageName(),
                                    this.receiver.context.getPackageName() + ".ui.browser.BrowserActivity"));
                            status_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pi = PendingIntent.getActivity(this.receiver.context, 5, status_intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            pi = PendingIntent.getActivity(this.receiver.context, 5,
                                    this.receiver.context.getPackageManager().getLaunchIntentForPackage(
                                            this.receiver.context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        this.receiver.notification = new Notification(R.drawable.pushicon_for_status, title,
                                System.currentTimeMillis());

                        this.receiver.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        this.receiver.notification.defaults |= Notification.DEFAULT_VIBRATE;

                        this.receiver.notification.setLatestEventInfo(this.receiver.context, headline, title, pi);

                        // Id 5 is shared by every notice this branch posts, so a newer one
                        // replaces the older.
                        this.receiver.notificationManager.notify(5, this.receiver.notification);
                    }
                }
                break;
            }
            break;

        }
    }
}
