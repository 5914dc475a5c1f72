/*
 * Single-method callback interface for receiving a new Location.
 */
package com.pelrivex.waktusolatbrunei.rx;

import android.location.Location;

public interface GpsRequestListener {
    void onLocationChanged(Location location);
}
