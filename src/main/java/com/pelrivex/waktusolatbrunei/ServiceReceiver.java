/*
 * Restarts the app's prayer-time alarm and reminder machinery each time this broadcast arrives. On
 * Android O and later it runs the ReminderChecker and AzanChecker kept in WaktuSolatApp, creating
 * each one on first use. On older releases it starts NotificationService and ReminderService, then
 * falls back to the matching checker for any service that isn't running. It finishes by asking
 * CariMasjidConstants to refresh the next alarm and reminder info.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            // The checkers created below are stored in WaktuSolatApp and outlive this call, so
            // they are given the application context.
            context = context.getApplicationContext();
            // Each stage has its own try block, so a failure here still lets the fallback and the
            // next-alarm refresh run.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (WaktuSolatApp.getReminderChecker() == null)
                        WaktuSolatApp.setReminderChecker(new ReminderChecker(context));
                    WaktuSolatApp.getReminderChecker().onStart();
                    if (WaktuSolatApp.getAzanChecker() == null)
                        WaktuSolatApp.setAzanChecker(new AzanChecker(context));
                    WaktuSolatApp.getAzanChecker().onStart();
                } else {
                    Intent serviceIntentNotification = new Intent(context, NotificationService.class);
                    context.startService(serviceIntentNotification);
                    Intent serviceIntentReminder = new Intent(context, ReminderService.class);
                    context.startService(serviceIntentReminder);
                }
            } catch (SecurityException exc) {
                exc.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only before O: if a service is not running after startService, its checker does the
            // same job in-process instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (!CariMasjidConstants.isServiceRunning(context, ReminderService.class)) {
                    try {
                        if (WaktuSolatApp.getReminderChecker() == null)
                            WaktuSolatApp.setReminderChecker(new ReminderChecker(context));
                        WaktuSolatApp.getReminderChecker().onStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } //end check service

                if (!CariMasjidConstants.isServiceRunning(context, NotificationService.class)) {
                    try {
                        if (WaktuSolatApp.getAzanChecker() == null)
                            WaktuSolatApp.setAzanChecker(new AzanChecker(context));
                        WaktuSolatApp.getAzanChecker().onStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } //end check service
            }

            try {
                CariMasjidConstants.getNextAlarmInfo(context);
                CariMasjidConstants.getNextReminderInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
