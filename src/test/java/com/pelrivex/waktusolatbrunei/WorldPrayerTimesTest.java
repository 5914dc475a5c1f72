package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.arabeyes.itl.prayer.Method;
import org.arabeyes.itl.prayer.PrayerTimeCalc;
import org.arabeyes.itl.prayer.PrayerTimes;
import org.arabeyes.itl.prayer.astro.Location;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * JadualSolatWorld's calculation, step by step, for a day with published times (JadualSolatWorld
 * itself always starts from today): the offset of the default time zone (getGmtDst), the method's
 * times (PrayerTimeCalc) and their clock form (getTimeOffset).
 */
@RunWith(RobolectricTestRunner.class)
public class WorldPrayerTimesTest {

    @Test
    public void raleighOnTwelfthJuly2015MatchesThePublishedTimes() {
        Context ctx = RuntimeEnvironment.getApplication();
        TimeZone saved = TimeZone.getDefault();
        // Eastern daylight time, the offset in force there that day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
        try {
            String[] gmtDst = CariMasjidConstants.getGmtDst();
            Location raleigh = new Location(35.7750, -78.6336, Integer.parseInt(gmtDst[0]), Integer.parseInt(gmtDst[1]));
            // Noon local time keeps the day from shifting when it is converted to another zone.
            Date day = new GregorianCalendar(2015, Calendar.JULY, 12, 12, 0).getTime();
            PrayerTimes isna = new PrayerTimeCalc(raleigh, Method.NORTH_AMERICA).getPrayerTimes(day);
            // Only asar is taken from the Hanafi calculation.
            PrayerTimes hanafi = new PrayerTimeCalc(raleigh, Method.KARACHI_HANAF).getPrayerTimes(day);

            // As published with the Adhan library's tests (North America method, Hanafi Asr).
            assertNear("4:42", isna.get(0).toString(), "subuh", ctx);
            // Indexes 0 to 5 are read here as subuh, syuruk, zohor, asar, maghrib and isya.
            assertNear("6:08", isna.get(1).toString(), "syuruk", ctx);
            assertNear("13:21", isna.get(2).toString(), "zohor", ctx);
            assertNear("18:22", hanafi.get(3).toString(), "asar", ctx);
            assertNear("20:32", isna.get(4).toString(), "maghrib", ctx);
            assertNear("21:57", isna.get(5).toString(), "isya", ctx);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private static void assertNear(String published, String computed, String name, Context ctx) {
        String clock = CariMasjidConstants.getTimeOffset(computed, name, ctx, true);
        int difference = minutes(clock) - minutes(published);
        // A two-minute tolerance allows for rounding and for differences between the calculations.
        assertTrue(name + ": " + clock + " against " + published, Math.abs(difference) <= 2);
    }

    /**
     * Takes "H:mm" and returns minutes after midnight, for example "13:21" gives 801; any other
     * form throws.
     */
    private static int minutes(String clock) {
        String[] parts = clock.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
