// Stand-in for the AppBrain ad SDK (no ad service here): after init, an interstitial request
// shows a plain "Advertisement" toast in place of the ad and reports it shown.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private static AdService sAds;

    public static synchronized void init(Context context) {
        if (sAds == null) {
            sAds = new AdService();
        }
    }

    /** Throws IllegalStateException before init, as nothing is set up to ask. */
    public static synchronized AdService getAds() {
        if (sAds == null) {
            throw new IllegalStateException("AppBrain is not initialized");
        }
        return sAds;
    }
}
