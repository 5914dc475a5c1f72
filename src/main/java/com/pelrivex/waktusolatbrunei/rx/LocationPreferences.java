package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.preference.PreferenceManager;

import com.pelrivex.waktusolatbrunei.PrefsLocation;
import com.pelrivex.waktusolatbrunei.R;

/**
 * The user's choice of location: automatic (a fix, under the same setting as PrefsLocation's
 * automatic location) or a preferred location; null clears the preferred one.
 */
public class LocationPreferences {

    private Context mContext;
    private SharedPreferences mPrefs;

    public LocationPreferences(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public boolean isUsingAutomaticLocation() {
        // PrefsLocation reads the same setting that the method below writes directly, so a change
        // of key must be made in both places.
        return PrefsLocation.getAutoLocation(mContext);
    }

    public void setUsingAutomaticLocation(boolean automatic) {
        mPrefs.edit().putBoolean(mContext.getString(R.string.preference_auto_location), automatic).apply();
    }

    /**
     * The coordinates are kept as the raw bits of the doubles, as CariMasjidConstants'
     * location cache keeps them.
     */
    public Location getPreferredLocation() {
        // Only the latitude key is tested. The longitude is always written and removed with it, so
        // a missing one reads as 0.
        if (!mPrefs.contains("preferred_location_lat")) {
            return null;
        }
        Location location = new Location("preferred");
        // SharedPreferences has no double type, and a float would round the coordinate. The raw
        // bits bring back the exact value.
        location.setLatitude(Double.longBitsToDouble(mPrefs.getLong("preferred_location_lat", 0)));
        location.setLongitude(Double.longBitsToDouble(mPrefs.getLong("preferred_location_lng", 0)));
        return location;
    }

    public void setPreferredLocation(Location location) {
        if (location == null) {
            mPrefs.edit().remove("preferred_location_lat").remove("preferred_location_lng").apply();
        } else {
            // Both keys are written in one edit, so a reader never sees one without the other.
            mPrefs.edit().putLong("preferred_location_lat", Double.doubleToRawLongBits(location.getLatitude()))
                    .putLong("preferred_location_lng", Double.doubleToRawLongBits(location.getLongitude()))
                    .apply();
        }
    }
}
