// Stand-in for Google Maps' CameraUpdateFactory: fitting bounds points the camera at their centre
// (there is no renderer to work out a zoom level for the padding).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds.getCenter());
    }
}
