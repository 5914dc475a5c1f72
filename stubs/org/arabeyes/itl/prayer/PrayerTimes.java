// Stand-in for the ITL prayer library's PrayerTimes (not served): the day's six times in order
// fajr, shuruq, dhuhr, asr, maghrib, isha.
package org.arabeyes.itl.prayer;

import java.util.List;

public class PrayerTimes {

    private final List<Prayer> prayers;

    PrayerTimes(List<Prayer> prayers) {
        this.prayers = prayers;
    }

    public Prayer get(int index) {
        return prayers.get(index);
    }
}
