// Stand-in for Google Maps' LatLngBounds: the map renderer is not rebuilt, so the box that the
// camera is to fit goes no further.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        /**
         * Google Maps throws IllegalStateException when no point was included; this stub never
         * does.
         */
        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
