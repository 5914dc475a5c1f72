package com.pelrivex.waktusolatbrunei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service form of AzanChecker, which ServiceReceiver starts below API 26 (ReminderService is
 * the reminder one): each start runs the checker, which keeps its own loops near a prayer time.
 */
public class NotificationService extends Service {
    private AzanChecker azanChecker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One checker for the service's life; later starts reuse it instead of making a second.
        if (azanChecker == null) azanChecker = new AzanChecker(getApplicationContext());
        azanChecker.onStart();
        // Like ReminderService: the system starts the service again after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
