// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): no analytics
// service here; hands out the Tracker the app keeps (WaktuSolatApp.getDefaultTracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
