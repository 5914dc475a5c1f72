/*
 * Holds process-wide state for the app. onCreate stores the running Application in a static field
 * so code without a Context can reach it, two static slots keep the checkers once a caller sets
 * them, and the analytics tracker is built on its first request and reused after that.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: reachable from receivers through getInstance(), it keeps the ReminderChecker
 * and AzanChecker that ServiceReceiver creates once and reuses, and the analytics tracker.
 */
public class WaktuSolatApp extends Application {
    private static WaktuSolatApp instance;
    private static ReminderChecker reminderChecker;
    private static AzanChecker azanChecker;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line has run, getInstance returns null.
        instance = this;
    }

    public static WaktuSolatApp getInstance() {
        return instance;
    }

    public static ReminderChecker getReminderChecker() {
        return reminderChecker;
    }

    public static void setReminderChecker(ReminderChecker checker) {
        reminderChecker = checker;
    }

    public static AzanChecker getAzanChecker() {
        return azanChecker;
    }

    public static void setAzanChecker(AzanChecker checker) {
        azanChecker = checker;
    }

    /**
     * synchronized so that two threads asking at the same moment still end up sharing one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
