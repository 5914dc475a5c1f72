// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Location;

public class LocationPreferences {
    public LocationPreferences(Context context) {
    }

    public void setUsingAutomaticLocation(boolean automatic) {
    }

    public void setPreferredLocation(Location location) {
    }
}
