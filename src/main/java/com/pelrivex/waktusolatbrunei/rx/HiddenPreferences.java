package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Location;

import com.pelrivex.waktusolatbrunei.CariMasjidConstants;

/**
 * Settings the user never sees: the last fix, which is CariMasjidConstants' location cache
 * (LocationBroadcastReceiver stores every fix it places there).
 */
public class HiddenPreferences {

    private Context mContext;

    public HiddenPreferences(Context context) {
        // The application context is kept so that holding this object keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Null until a fix has been placed.
     */
    public Location getLastLocation() {
        // Nothing is cached here; each call reads the current fix.
        return CariMasjidConstants.getLocationCache(mContext);
    }
}
