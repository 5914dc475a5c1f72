/*
 * Re-creates two repeating alarms when the receiver fires: one broadcasting startService to
 * ServiceReceiver and one broadcasting startGps to GpsReceiver. Each is cancelled first and then
 * set again with an RTC_WAKEUP start at the beginning of the current minute.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Zeroing seconds and milliseconds aligns each repeat to a minute boundary. That start
        // time has already passed, so the first broadcast goes out right away.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        long interval_api = 60000;
        long interval_gps = 900000;
        final int oreoInterval = 180000;

        // From Android O, both intervals become 180000 ms (3 minutes) instead of 60000 ms and
        // 900000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            interval_api = oreoInterval;
            interval_gps = oreoInterval;
        }

        // cancel any existing alarm, then schedule the repeating service alarm
        Intent goIntent = new Intent(context, ServiceReceiver.class);
        goIntent.setAction("com.pelrivex.waktusolatbrunei.startService");
        // Request codes 613 and 615 keep the two PendingIntents distinct, so each cancel removes
        // only its own alarm.
        PendingIntent pi=PendingIntent.getBroadcast(context, 613, goIntent, 0);
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval_api, pi);

        // same for the repeating GPS alarm
        Intent gpsIntent = new Intent(context, GpsReceiver.class);
        gpsIntent.setAction("com.pelrivex.waktusolatbrunei.startGps");
        PendingIntent piGps=PendingIntent.getBroadcast(context, 615, gpsIntent, 0);
        am.cancel(piGps);
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval_gps, piGps);

    }
}
