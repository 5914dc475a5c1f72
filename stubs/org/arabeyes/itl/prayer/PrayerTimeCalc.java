// Stand-in for the ITL prayer library's PrayerTimeCalc (not served): computes the times from the
// sun's position (declination and equation of time, the standard low-precision solar formulas).
package org.arabeyes.itl.prayer;

import org.arabeyes.itl.prayer.astro.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PrayerTimeCalc {

    /** The sun's upper limb touching the horizon, with refraction. */
    private static final double SUNRISE_ANGLE = 0.833;
    /** Imsak is this many minutes before Fajr. */
    private static final int IMSAK_MINUTES = 10;

    private final Location location;
    private final Method method;

    public PrayerTimeCalc(Location location, Method method) {
        this.location = location;
        this.method = method;
    }

    public PrayerTimes getPrayerTimes(Date date) {
        double[] hours = computeHours(date);
        List<Prayer> prayers = new ArrayList<>();
        for (double h : hours) {
            prayers.add(toPrayer(h));
        }
        return new PrayerTimes(prayers);
    }

    public Prayer getImsak(Date date) {
        return toPrayer(computeHours(date)[0] - IMSAK_MINUTES / 60.0);
    }

    /** Local clock hours of fajr, shuruq, dhuhr, asr, maghrib, isha. */
    private double[] computeHours(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Julian day of the date's 0h UTC.
        double jd0 = julianDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        double lat = location.getLatitude();
        double tz = location.getTimeZone();

        // First pass with the sun at local noon, second with the sun at each time found.
        double[] t = {5, 6, 12, 13, 18, 19};
        for (int pass = 0; pass < 2; pass++) {
            double dhuhr = 12 + tz - location.getLongitude() / 15 - sun(jd0, t[2], tz)[1];
            double fajr = dhuhr - hourAngle(-method.fajrAngle, lat, sun(jd0, t[0], tz)[0]);
            double sunrise = dhuhr - hourAngle(-SUNRISE_ANGLE, lat, sun(jd0, t[1], tz)[0]);
            double asr = dhuhr + asrHourAngle(lat, sun(jd0, t[3], tz)[0]);
            double sunset = dhuhr + hourAngle(-SUNRISE_ANGLE, lat, sun(jd0, t[4], tz)[0]);
            double isha = method.ishaInterval > 0 ? sunset + method.ishaInterval / 60.0
                    : dhuhr + hourAngle(-method.ishaAngle, lat, sun(jd0, t[5], tz)[0]);
            // Where the sun never goes that far below the horizon, half the night is used.
            double night = 24 - (sunset - sunrise);
            if (Double.isNaN(fajr)) {
                fajr = sunrise - night / 2;
            }
            if (Double.isNaN(isha)) {
                isha = sunset + night / 2;
            }
            t = new double[]{fajr, sunrise, dhuhr, asr, sunset, isha};
        }
        return t;
    }

    /** Hours from noon until the sun is at the given altitude (degrees, negative below the horizon). */
    private static double hourAngle(double altitude, double lat, double decl) {
        double cos = (sin(altitude) - sin(lat) * sin(decl)) / (cos(lat) * cos(decl));
        return Math.toDegrees(Math.acos(cos)) / 15;
    }

    /** Hours from noon until a shadow is asrFactor lengths longer than at noon. */
    private double asrHourAngle(double lat, double decl) {
        double altitude = Math.toDegrees(Math.atan(1 / (method.asrFactor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return hourAngle(altitude, lat, decl);
    }

    /** Declination (degrees) and equation of time (hours) at local clock hour h of the day. */
    private static double[] sun(double jd0, double h, double tz) {
        double d = jd0 + (h - tz) / 24 - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = fix(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        double eqt = q / 15 - ra;
        if (eqt > 12) {
            eqt -= 24;
        } else if (eqt < -12) {
            eqt += 24;
        }
        return new double[]{decl, eqt};
    }

    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static Prayer toPrayer(double hours) {
        int minutes = (int) Math.round(fix(hours, 24) * 60) % (24 * 60);
        return new Prayer(minutes / 60, minutes % 60);
    }

    private static double fix(double a, double b) {
        a = a - b * Math.floor(a / b);
        return a < 0 ? a + b : a;
    }

    private static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double cos(double deg) {
        return Math.cos(Math.toRadians(deg));
    }
}
