/*
 * Checks CariMasjidConstants against a real timetable database and real preferences. It covers the
 * next alarm after the day's last prayer, which rolls over to tomorrow's imsak and is scheduled
 * with the ServiceReceiver action. It also covers the Hijri dates of two known days with and
 * without a day offset, and the coordinates found from a place name for Jakarta and for every
 * Malaysian place list.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CariMasjidConstantsTest {

    private static void storeDay(Context ctx, Calendar day, String imsak, String isya) {
        ContentValues row = new ContentValues();
        // Every row belongs to zone b03, which the alarm test sets as kod_kawasan; only imsak and
        // isya vary between calls.
        row.put("kawasan", "b03");
        row.put("tarikh", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()));
        row.put("imsak", imsak);
        row.put("subuh", "4:50");
        row.put("syuruk", "6:08");
        row.put("dhuha", "6:30");
        row.put("zohor", "12:15");
        row.put("asar", "15:36");
        row.put("maghrib", "18:19");
        row.put("isya", isya);
        SQLiteDatabase db = SolatDB.getInstance(ctx).getWritableDatabase();
        db.insert(SolatDB.TABLE_NAME, null, row);
    }

    @Test
    public void afterIsyakTheAlarmIsSetForTomorrowsImsak() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("country", "brunei").putString("kod_kawasan", "b03").apply();
        Calendar tomorrow = new GregorianCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // An isya of 0:00 is at or before any time of day the test runs.
        storeDay(ctx, new GregorianCalendar(), "4:40", "0:00");
        // Tomorrow's imsak is 4:39, one minute off today's 4:40, so the asserted time shows which
        // row was used.
        storeDay(ctx, tomorrow, "4:39", "19:32");

        PrayerInfo next = CariMasjidConstants.getNextAlarmInfo(ctx);

        // The expected trigger is tomorrow's date at 04:39:00.000 local time, built from the same
        // calendar as the stored row.
        Calendar at = (Calendar) tomorrow.clone();
        at.set(Calendar.HOUR_OF_DAY, 4);
        at.set(Calendar.MINUTE, 39);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), next.getCal().getTimeInMillis());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CariMasjidConstants.SERVICE_RECEIVER, fired.getAction());
        assertEquals("imsak", fired.getStringExtra("waktu"));
        // 202 is the alarm id this path gives the imsak alarm.
        assertEquals(202, fired.getIntExtra("alarmid", 0));
    }

    @Test
    public void hijriDateOfKnownDays() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("1 RAMADHAN 1445H",
                CariMasjidConstants.getCurrentIslamicDateInTitle(ctx, new GregorianCalendar(2024, Calendar.MARCH, 11), 0));
        // The offset moves the day: 18 July 2023 plus one day is 1 Muharram 1445.
        assertEquals("1 MUHARRAM 1445H",
                CariMasjidConstants.getCurrentIslamicDateInTitle(ctx, new GregorianCalendar(2023, Calendar.JULY, 18), 1));
    }

    @Test
    public void jakartaGetsItsOwnCoordinates() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("tempat", "Jakarta").apply();

        // The result is "lat:lng" with six decimals, and the same string is cached under
        // "tempat_gps".
        assertEquals("-6.180000:106.830000", CariMasjidConstants.getTempatGps("indonesia", ctx));
        assertEquals("-6.180000:106.830000",
                PreferenceManager.getDefaultSharedPreferences(ctx).getString("tempat_gps", ""));
    }

    @Test
    public void everyMalaysianPlaceGetsACoordinateOnItsOwnSide() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        for (int x = 0; x < CariMasjidConstants.nama_kawasan.length; x++) {
            // Sabah, Sarawak and Labuan lie east of 109.5E; every other state on the peninsula.
            boolean east = x == 9 || x == 10 || x == 15;
            for (String cell : CariMasjidConstants.nama_kawasan[x]) {
                // A cell can list several comma-separated names; each one is looked up on its own
                // after trimming.
                for (String name : cell.split(",")) {
                    prefs.edit().putString("tempat", name.trim()).apply();
                    String[] gps = CariMasjidConstants.getTempatGps("malaysia", ctx).split(":");
                    double lat = Double.parseDouble(gps[0]), lng = Double.parseDouble(gps[1]);
                    // The name is the failure message, so a failing run shows which place fell
                    // outside its box.
                    assertTrue(name, lat > 0.8 && lat < 7.4 && (east ? lng > 109.5 && lng < 119.3 : lng > 99.6 && lng < 104.6));
                }
            }
        }
        prefs.edit().putString("tempat", "Kuching").apply();
        assertEquals("1.550256:110.339813", CariMasjidConstants.getTempatGps("malaysia", ctx));
        // Looking up Kuching also stores its state index, 10, one of the eastern indexes above.
        assertEquals(10, prefs.getInt("negeri_idx", -1));
    }
}
