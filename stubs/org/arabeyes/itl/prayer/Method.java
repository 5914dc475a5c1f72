// Stand-in for the ITL prayer library's Method (not served): the published twilight angles and
// Asr shadow factor of each calculation authority.
package org.arabeyes.itl.prayer;

public class Method {

    /** Muslim World League: Fajr 18, Isha 17. */
    public static final Method MUSLIM_LEAGUE = new Method(18, 17, 0, 1);
    /** Sri Lanka: Fajr 18, Isha 18. */
    public static final Method COLOMBO = new Method(18, 18, 0, 1);
    /** Islamic Society of North America: Fajr 15, Isha 15. */
    public static final Method NORTH_AMERICA = new Method(15, 15, 0, 1);
    /** Egyptian General Authority of Survey: Fajr 19.5, Isha 17.5. */
    public static final Method EGYPT_SURVEY = new Method(19.5, 17.5, 0, 1);
    /** Umm al-Qura, Makkah: Fajr 18.5, Isha 90 minutes after Maghrib. */
    public static final Method UMM_ALQURRA = new Method(18.5, 0, 90, 1);
    /** University of Islamic Sciences, Karachi, Shafi'i Asr: Fajr 18, Isha 18. */
    public static final Method KARACHI_SHAF = new Method(18, 18, 0, 1);
    /** University of Islamic Sciences, Karachi, Hanafi Asr (shadow twice the length). */
    public static final Method KARACHI_HANAF = new Method(18, 18, 0, 2);
    /** Diyanet, Turkey: Fajr 18, Isha 17. */
    public static final Method DIYANET = new Method(18, 17, 0, 1);

    final double fajrAngle;
    final double ishaAngle;
    /** Minutes after Maghrib when Isha is a fixed interval, else 0. */
    final int ishaInterval;
    /** Length of an object's shadow at Asr, in object lengths beyond its noon shadow. */
    final int asrFactor;

    private Method(double fajrAngle, double ishaAngle, int ishaInterval, int asrFactor) {
        this.fajrAngle = fajrAngle;
        this.ishaAngle = ishaAngle;
        this.ishaInterval = ishaInterval;
        this.asrFactor = asrFactor;
    }
}
