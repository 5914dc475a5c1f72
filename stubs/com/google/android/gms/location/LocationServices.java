// Stand-in for Play services' LocationServices: the fused location and settings APIs, here handing
// on to Android's own LocationManager (the Play services app is not on this machine).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
