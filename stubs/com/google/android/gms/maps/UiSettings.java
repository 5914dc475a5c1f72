// Stand-in for Google Maps' UiSettings (see GoogleMap): nothing is drawn, so there are no controls.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
