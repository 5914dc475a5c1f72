/*
 * Reads and clears prayer-time rows in the waktusolatbrunei table of the SolatDB SQLite database.
 * Rows are looked up by a dd-MM-yyyy date string and an area code from the "kod_kawasan" default
 * shared preference. The "country" preference decides whether Dhuha comes from the stored dhuha
 * column ("brunei") or is computed from Subuh and Syuruk. Both getters swallow exceptions,
 * returning an empty string or a Prayers object left unfilled when no row matches.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DBPreferences {

    public DBPreferences() {
        // do nothing
    }

	public static void clearSolatData(Context context){
		SQLiteDatabase dbs = null;
		try{
			dbs = SolatDB.getInstance(context).getWritableDatabase();
			// Removes every row whose area code is not '1', so only rows for area '1' remain. Any
			// SQL error is silently ignored.
			dbs.execSQL("delete from waktusolatbrunei where kawasan != '1'");

		}
		catch(Exception ex){

		}
		finally{
			dbs.close();
		}
	}
	
    /**
     * Gets prayer times from the SQLite Database
     * @param ctx
     * @param value -> 1=Imsak, 2=Subuh, 3=Syuruk/Terbit, 4=Dhuha, 5=Zohor, 6=Asar, 7=Maghrib, 8=Isyak
     */
    public static String getPrayerTime(Context ctx, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // An empty default matches no area, so the lookup then returns an empty string.
        String kodKawasan = pref.getString("kod_kawasan","");
        final SimpleDateFormat dateformat3 = new SimpleDateFormat("HH:mm", Locale.US); // 24 jam

        SQLiteDatabase dbs = SolatDB.getInstance(ctx).getReadableDatabase(); // Read-only mode

        String PrayerTime = "";
        Cursor cursor = null;
        try {

            // define date format

            String country = pref.getString("country", "brunei");
            SimpleDateFormat dateformat4 = new SimpleDateFormat("kk:mm", Locale.US);
            SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date today = new Date();
            String todayTime = dateformat4.format(today);

            // The column order fixes the cursor indexes used below: 0 to 6 are imsak through isya,
            // and 10 is dhuha.
            String sql = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,direction,dhuha"
                    + " from waktusolatbrunei where tarikh=? and kawasan=?";

            // tarikh is matched as text, so the stored dates must use the same zero-padded
            // day-month-year form, for example "07-09-" followed by the four-digit year.
            cursor = dbs.rawQuery(sql, new String[] { dateformat2.format(today), kodKawasan });

            if (cursor.getCount() > 0) {
                // Only the first matching row is read if the date and area appear more than once.
                cursor.moveToFirst();
                Date nowTime = dateformat3.parse(todayTime);

                String imsakTime = cursor.getString(0);
                String subuhTime = cursor.getString(1);
                String terbitTime = cursor.getString(2);
                String zohorTime = cursor.getString(3);
                String asarTime = cursor.getString(4);
                String maghribTime = cursor.getString(5);
                String isyakTime = cursor.getString(6);
                String dhuhaTime;

                // Brunei rows store Dhuha with a dot, so "8.15" becomes "8:15" to match the other
                // times.
                if (country.equals("brunei"))
                    dhuhaTime = cursor.getString(10).replace(".", ":");
                else
                    dhuhaTime = CariMasjidConstants.getDhuhaTime(subuhTime, terbitTime);

                // Any value outside 1 to 8 leaves the empty string.
                switch (value) {
                    case 1: PrayerTime = imsakTime; break;
                    case 2: PrayerTime = subuhTime; break;
                    case 3: PrayerTime = terbitTime; break;
                    case 4: PrayerTime = dhuhaTime; break;
                    case 5: PrayerTime = zohorTime; break;
                    case 6: PrayerTime = asarTime; break;
                    case 7: PrayerTime = maghribTime; break;
                    case 8: PrayerTime = isyakTime; break;
                }
            }
        } catch (Exception ex) {
        } finally {
            // The database stays open: its helper is shared with the app's other users.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return PrayerTime;
    }


    /**
     * Loads all prayer times for the calendar's date and area into one Prayers object. Fields stay
     * at their Prayers defaults when no row matches or an exception occurs.
     */
    public static Prayers getPrayerTimes(Context ctx, Calendar calendar) {
        Prayers prayTimes = new Prayers();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String kodKawasan = pref.getString("kod_kawasan","");

        SQLiteDatabase dbs = SolatDB.getInstance(ctx).getReadableDatabase(); // Read-only mode

        Cursor cursor = null;
        try {
            String country = pref.getString("country", "brunei");
            Date today = calendar.getTime();
            SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            String sql = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,direction,dhuha"
                    + " from waktusolatbrunei where tarikh=? and kawasan=?";

            cursor = dbs.rawQuery(sql, new String[] { dateformat2.format(today), kodKawasan });

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                prayTimes.setImsak(cursor.getString(0));
                prayTimes.setSubuh(cursor.getString(1));
                prayTimes.setSyuruk(cursor.getString(2));
                // When the travel setting is off, Zohor to Isyak pass through
                // CariMasjidConstants.ConvertTime; when it is on, the stored strings are used as
                // they are. Imsak, Subuh and Syuruk are never converted.
                if (!PrefsLocation.getTravel(ctx)) {
                    prayTimes.setZohor(CariMasjidConstants.ConvertTime(cursor.getString(3)));
                    prayTimes.setAsar(CariMasjidConstants.ConvertTime(cursor.getString(4)));
                    prayTimes.setMaghrib(CariMasjidConstants.ConvertTime(cursor.getString(5)));
                    prayTimes.setIsyak(CariMasjidConstants.ConvertTime(cursor.getString(6)));
                } else {
                    prayTimes.setZohor(cursor.getString(3));
                    prayTimes.setAsar(cursor.getString(4));
                    prayTimes.setMaghrib(cursor.getString(5));
                    prayTimes.setIsyak(cursor.getString(6));
                }

                // The non-Brunei branch reads Subuh and Syuruk back from prayTimes, so it must
                // stay after the setters above.
                if (country.equals("brunei"))
                    prayTimes.setDhuha(cursor.getString(10).replace(".", ":"));
                else
                    prayTimes.setDhuha(CariMasjidConstants.getDhuhaTime(prayTimes.getSubuh(), prayTimes.getSyuruk()));
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return prayTimes;
    }

}
