package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for a while before a reminder, for ReminderChecker and ReminderService;
 * released when the reminder has been handled, or by itself when its time runs out.
 */
public class WakeLockerReminder {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireAwake(Context ctx, long timeoutMillis) {
        // The lock is created once per process and shared by ReminderChecker and ReminderService.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "waktusolat:reminder");
            // Without reference counting, a new acquire restarts the timeout instead of stacking.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeoutMillis);
    }

    public static void releaseWakeLock() {
        // This does nothing when no lock was ever made or its timeout has already freed it.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }
}
