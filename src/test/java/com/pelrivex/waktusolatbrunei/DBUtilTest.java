/*
 * Checks that DBUtil's timetable writes and DBPreferences.getPrayerTimes agree, both for a Brunei
 * month parsed from server JSON and for a table written under database version 4. getPrayerTimes
 * is given only a context and a date, so each test first sets the country and kod_kawasan
 * preferences that pick the zone to read.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    @Test
    public void bruneiMonthIsStoredAndReadBackAsTheDaysTimes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("country", "brunei").putString("kod_kawasan", "b04").apply();
        JSONObject month = new JSONObject("{\"solat\":["
                + "{\"date\":\"04\",\"imsak\":\"04:40\",\"subuh\":\"04:50\",\"syuruk\":\"06:08\",\"dhuha\":\"06:30\","
                + "\"zohor\":\"12:15\",\"asar\":\"3:36\",\"maghrib\":\"6:19\",\"isyak\":\"7:31\"},"
                + "{\"date\":\"05\",\"imsak\":\"04:39\",\"subuh\":\"04:49\",\"syuruk\":\"06:07\",\"dhuha\":\"10:05\","
                + "\"zohor\":\"1:15\",\"asar\":\"3:37\",\"maghrib\":\"6:20\",\"isyak\":\"7:32\"}]}");

        // DBUtil takes month 3 (1-based) for March, while GregorianCalendar below uses 2 for March
        // (0-based); both refer to the same day, 05-03-2024.
        DBUtil.doJadualSolatBruneiResult(month, "b04", 3, 2024, ctx);
        Prayers day = DBPreferences.getPrayerTimes(ctx, new GregorianCalendar(2024, 2, 5));

        // The row stored as "04:39" is read back without its leading zero, as "4:39".
        assertEquals("4:39", day.getImsak());
        assertEquals("4:49", day.getSubuh());
        assertEquals("6:07", day.getSyuruk());
        assertEquals("10:05", day.getDhuha());
        // Fields are converted one by one: zohor "1:15" becomes 13:15, asar 3:37 becomes 15:37,
        // maghrib 6:20 becomes 18:20 and isyak 7:32 becomes 19:32, while dhuha "10:05" is left
        // unchanged.
        assertEquals("13:15", day.getZohor());
        assertEquals("15:37", day.getAsar());
        assertEquals("18:20", day.getMaghrib());
        assertEquals("19:32", day.getIsyak());
    }

    @Test
    public void version4TimetableIsKeptWhenTheAppIsUpdated() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("country", "singapore").putString("kod_kawasan", "s01").apply();
        // The timetable as a version 4 app left it, with today's schema.
        SQLiteDatabase old = SolatDB.getInstance(ctx).getWritableDatabase();
        // The table is dropped and recreated so its layout and single row are exactly the ones
        // below, whatever the helper created.
        old.execSQL("DROP TABLE waktusolatbrunei");
        old.execSQL("CREATE TABLE waktusolatbrunei ( _id INTEGER PRIMARY KEY, kawasan Text, tarikh Text, imsak Text, subuh Text,"
                + " syuruk Text, dhuha Text, zohor Text, asar Text, maghrib Text, isya Text , direction Text )");
        // dhuha is omitted, so that column stays null in the old row.
        old.execSQL("INSERT INTO waktusolatbrunei (kawasan, tarikh, imsak, subuh, syuruk, zohor, asar, maghrib, isya)"
                + " VALUES ('s01', '05-03-2024', '5:38', '5:48', '7:08', '13:15', '16:27', '19:17', '20:28')");
        // The version is marked as 4 and the connection closed, so the next open through SolatDB
        // runs its upgrade path from version 4.
        old.setVersion(4);
        old.close();

        Prayers day = DBPreferences.getPrayerTimes(ctx, new GregorianCalendar(2024, 2, 5));

        // The old row's values are read back unchanged after the upgrade.
        assertEquals("5:48", day.getSubuh());
        assertEquals("20:28", day.getIsyak());
    }
}
