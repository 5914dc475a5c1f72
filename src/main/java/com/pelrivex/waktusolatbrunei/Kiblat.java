/*
 * Computes the qibla direction, meaning the initial great-circle bearing from a location toward
 * the fixed Makkah coordinates, along with the local magnetic declination. The constructor
 * computes both once. Declination uses sea level and the current time, and neither value updates
 * afterwards. findQiblahPosition turns a compass bearing into an x/y offset for drawing an
 * indicator relative to that stored angle.
 */
package com.pelrivex.waktusolatbrunei;

import android.hardware.GeomagneticField;
import android.location.Location;

public class Kiblat {

    public static final double MAKKAH_LATITUDE = 21.4225;
    public static final double MAKKAH_LONGITUDE = 39.8262;

    private float mQiblahAngle;
    private long mLocationId;
    private double mLatitude;
    private double mLongitude;
    private float mDeclination;


    public Kiblat(double latitude, double longitude){
        mQiblahAngle = findQiblahAngle(latitude, longitude);
        mLatitude = latitude;
        mLongitude = longitude;
        // Declination is taken at altitude 0 and at construction time.
        GeomagneticField field = new GeomagneticField(
                (float) mLatitude, (float) mLongitude, 0f, System.currentTimeMillis());
        mDeclination = field.getDeclination();
    }

    public Kiblat(Location location){
        this(location.getLatitude(), location.getLongitude());
    }


    /**
     * Uses atan2(sin Δλ, cos φ·tan φK − sin φ·cos Δλ) in degrees, then normalizes the result with
     * Utils.fixangle. At latitude 30 on Makkah's longitude, Δλ is 0, y is 0 and x is about 0.34 −
     * 0.5 = −0.16, so atan2 gives 180°, which is due south.
     */
    public float findQiblahAngle(double cityLatitude, double cityLongitude) {
        float qiblahAngle;
        double longDiff = MAKKAH_LONGITUDE - cityLongitude;
        double y = Math.sin(Math.toRadians(longDiff));
        double x = Math.cos(Math.toRadians(cityLatitude))
                * Math.tan(Math.toRadians(MAKKAH_LATITUDE))
                - Math.sin(Math.toRadians(cityLatitude))
                * Math.cos(Math.toRadians(longDiff));
        qiblahAngle = (float) Math.toDegrees(Math.atan2(y, x));
        // normalize the angle

        qiblahAngle = (float) Utils.fixangle(qiblahAngle);

        return qiblahAngle;
    }

    /**
     * Uses the same bearing formula but rounds it to a whole degree and does not normalize it. The
     * result stays in atan2's range from −180 to 180, so westward directions come back negative.
     */
    public double findQiblahAngle2(double latitude, double longitude) {
        double latKa =  latitude * Math.PI / 180;
        double lonKa =  longitude * Math.PI/ 180;

        double latKb = MAKKAH_LATITUDE * Math.PI / 180;
        double lonKb = MAKKAH_LONGITUDE * Math.PI / 180;

        double x = Math.sin(lonKb - lonKa);
        double y = Math.cos(latKa) * Math.tan(latKb) - Math.sin(latKa) * Math.cos(lonKb - lonKa);

        double Kiblat =  Math.atan2(x, y) * 180 / Math.PI;

        Kiblat = Math.round(Kiblat);

        return Kiblat;
    }

    /**
     * The offset angle is the bearing minus the stored qibla angle. Then x is pivotX·sin and y is
     * pivotY·cos, both truncated toward zero. When the bearing equals the qibla angle the offset
     * is (0, pivotY); 90° more gives (pivotX, 0).
     */
    public int[] findQiblahPosition(int pivotX, int pivotY, float bearing) {
        int[] positions = new int[2];
        double angle = Math.toRadians(bearing - mQiblahAngle);
        positions[0] = (int)((pivotX) * Math.sin(angle));
        positions[1] = (int)((pivotY) * Math.cos(angle));

        return positions;
    }

    public float getDeclination() {
        return mDeclination;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getQiblahAngle() {
        return mQiblahAngle;
    }
}
