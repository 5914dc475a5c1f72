// Stand-in for Google Maps' CameraUpdate (see CameraUpdateFactory).
package com.google.android.gms.maps;

public class CameraUpdate {
}
