package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for a while around an azan, so AzanChecker's loop can reach the prayer
 * minute with the screen off. The lock releases itself when its time runs out.
 */
public class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireAwake(Context ctx, int timeoutMillis) {
        // The lock is created once per process and reused by every later call.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "waktusolat:azan");
            // Without reference counting, each acquire only restarts the timeout, and a single
            // release frees the lock however often it was acquired.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeoutMillis);
    }
}
