/*
 * Schedules the app's repeating and one-shot broadcast alarms, all sent to MyTiantianReceiver with
 * different actions, and then stops itself. On the first start command of an instance, it records
 * a first-start time in the "isFirst" preferences if none exists. It then reads two on/off
 * switches from those preferences and registers the alarms with AlarmManager, where they outlive
 * the service. Each alarm has its own request code from 0 to 5, so registering again replaces that
 * alarm instead of adding a second one.
 */
package com.belrerio.android.browser.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.belrerio.android.browser.service.receiver.MyTiantianReceiver;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Calendar;

public class TiantianC2DMService extends Service
{
    /**
     * Null until the first onStartCommand of this instance. Assigning it also marks that
     * scheduling has been done, so later start commands on the same instance skip all of it.
     */
    private AlarmManager alarmManager;
    private PendingIntent  pendingIntent;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private boolean pushNoticeOpen = true; //接收推送是否开启
    private boolean sweetRemindOpen = true; //用户贴心提醒是否开启

    /**
     * Returning null means the service cannot be bound; it can only be started.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The default Service.onStartCommand calls this method, so stopSelf ends the service right
     * after scheduling. The alarms stay registered with AlarmManager.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        this.stopSelf();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (alarmManager == null) {

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            preferences = getApplicationContext().getSharedPreferences("isFirst", 0);
            editor = preferences.edit();
            // The start time is written only once. An empty stored value means no start has been
            // recorded yet.
            if ("".equals(preferences.getString("tiantian_push_starttime", "")))
            {
                long temp = System.currentTimeMillis();
                // Starts between 23:00 and 06:59 are moved back to 22:00. At 23:40:10 the code
                // subtracts 1 h, 40 min and 10 s, giving 22:00 the same day. At 03:15:00 it
                // subtracts 5 h and 15 min, giving 22:00 the previous day. Milliseconds are not
                // removed.
                if (23 == BrowserUtils.getHour())
                {
                    temp = System.currentTimeMillis() - (BrowserUtils.getHour() - 22) * 60 * 60 * 1000
                            - BrowserUtils.getMinute() * 60 * 1000
                            - BrowserUtils.getSecond() * 1000;
                }
                else if (BrowserUtils.getHour() >= 0 && BrowserUtils.getHour() < 7)
                {
                    temp = System.currentTimeMillis() - (BrowserUtils.getHour() + 2) * 60 * 60 * 1000
                            - BrowserUtils.getMinute() * 60 * 1000
                            - BrowserUtils.getSecond() * 1000;
                }
                editor.putString("tiantian_push_starttime", "" + temp);
                editor.commit();
            }
            // The switches are stored as strings. A missing value reads as true, and any text
            // other than "true" (in any letter case) reads as false.
            pushNoticeOpen = Boolean.parseBoolean(preferences.getString("open_push_notice", "true"));
            sweetRemindOpen = Boolean.parseBoolean(preferences.getString("open_sweet_remind",
                    "true"));
            Intent intentSend = new Intent();
            intentSend.setClass(this, MyTiantianReceiver.class);

            // 轮询
            if (pushNoticeOpen)
            {
                intentSend.setAction("intent.action.tiantian.PUSH");
                pendingIntent = PendingIntent.getBroadcast(this, 0, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                // The first poll fires 15 minutes from now, then again every 15 minutes.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 15 * 60 * 1000, 15 * 60 * 1000,
                        pendingIntent);
            }

            // 贴心提醒
            if (sweetRemindOpen)
            {
                // Each reminder is set only while its window, measured from the recorded start, is
                // still open. The ten-minute alarm needs under 10 minutes elapsed, the next-day
                // alarm up to one day, and the week alarm up to seven days. Example: a start
                // backdated to 22:00 with the time now 23:30 gives 90 minutes, so only the day and
                // week alarms are set.
                long temp = Long.parseLong(preferences.getString("tiantian_push_starttime",
                        System.currentTimeMillis() + ""));
                if (System.currentTimeMillis() - temp < 10 * 60 * 1000)
                {
                    intentSend.setAction("intent.action.tiantian.TEN_MINUTES");
                    pendingIntent = PendingIntent.getBroadcast(this, 1, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            temp + 10 * 60 * 1000, pendingIntent);
                }
                if (System.currentTimeMillis() - temp <= 24 * 60 * 60 * 1000)
                {
                    intentSend.setAction("intent.action.tiantian.TOMORROW");
                    pendingIntent = PendingIntent.getBroadcast(this, 2, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            temp + 1 * 24 * 60 * 60 * 1000, pendingIntent);
                }
                if (System.currentTimeMillis() - temp <= 7 * 24 * 60 * 60 * 1000)
                {
                    intentSend.setAction("intent.action.tiantian.WEEK");
                    pendingIntent = PendingIntent.getBroadcast(this, 3, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            temp + 7 * 24 * 60 * 60 * 1000, pendingIntent);
                }
                long nextMonday = 0;
                int dayOfWeek = BrowserUtils.getDayOfWeek();
                // Computes the delay to 11:00 on the day that is (6 − dayOfWeek) days ahead.
                // Example: dayOfWeek 2 at 15:30:00 gives 4 days − 4 h − 30 min, which is 3 days
                // 19.5 h. The delay is negative only for dayOfWeek 5 after 11:00, and adding a
                // week then moves it to the following week. When dayOfWeek is 6 or more the delay
                // stays 0, so the first broadcast fires at once.
                if (dayOfWeek < 6)
                {
                    nextMonday = ((6 - dayOfWeek) * 24 * 60 * 60
                            + (11 - BrowserUtils.getHour()) * 60 * 60 - BrowserUtils.getMinute()
                            * 60
                            - BrowserUtils.getSecond()) * 1000;

                    if (nextMonday < 0)
                    {
                        nextMonday += 7 * 24 * 60 * 60 * 1000;
                    }
                }
                intentSend.setAction("intent.action.tiantian.UPDATE");
                pendingIntent = PendingIntent.getBroadcast(this, 4, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        nextMonday + System.currentTimeMillis(), 7 * 24 * 60 * 60 * 1000, pendingIntent);
                // Sets a daily alarm for 12:00:00: today if the current hour is before 12,
                // otherwise tomorrow. The millisecond field keeps its current value.
                int hour = BrowserUtils.getHour();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                if (hour >= 12)
                {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                intentSend.setAction("intent.action.tiantian.FLOUT");
                pendingIntent = PendingIntent.getBroadcast(this, 5, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pendingIntent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
