// Stand-in for the ITL prayer library's astro.Location (not served): the place and its clock offset
// that PrayerTimeCalc computes for.
package org.arabeyes.itl.prayer.astro;

public class Location {

    private final double latitude;
    private final double longitude;
    private final double gmtDiff;
    private final int dst;

    /**
     * @param gmtDiff hours the local standard time is ahead of UTC
     * @param dst     daylight saving hours added on top
     */
    public Location(double latitude, double longitude, double gmtDiff, int dst) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gmtDiff = gmtDiff;
        this.dst = dst;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Offset of local clock time from UTC in hours, daylight saving included. */
    public double getTimeZone() {
        return gmtDiff + dst;
    }
}
