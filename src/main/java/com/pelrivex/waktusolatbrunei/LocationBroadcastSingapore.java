/*
 * getLocation takes the single zone's code, names and coordinates at index 0, saves the city name
 * and zero indices, then picks one of three paths by the saved zone code and the database.
 * hasTimes checks SolatDB for any row of that code, and refresh sends the UI, service and widget
 * signals. Any exception is printed and swallowed.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;

import androidx.preference.PreferenceManager;

/**
 * Places a fix in Singapore, which has one zone (CariMasjidConstants' Singapore tables), and saves
 * it as LocationBroadcastBrunei does: the same zone as before only refreshes the UI, service and
 * widget; a new zone is saved at once when its times are in the database, else its timetable is
 * fetched through CommunicationUtil, which saves it.
 */
public class LocationBroadcastSingapore {

    public void getLocation(Address address, Location loc, final Context context) {
        try {
            // Singapore has one zone, so every table is read at index 0.
            String kodKawasan = CariMasjidConstants.kod_kawasan_singapore[0][0];
            String kawasan = CariMasjidConstants.nama_kawasan_singapore[0][0];
            String negeri = CariMasjidConstants.negeri_singapore[0];
            String tempatGps = CariMasjidConstants.gps_kawasan_singapore[0][0];

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no locality from the geocoder, the zone name stands in as the city.
            String city = address.getLocality() != null ? address.getLocality().trim() : kawasan;
            prefs.edit().putString("city_name", city).putInt("negeri_idx", 0).putInt("kawasan_idx", 0)
                    .putInt("tempat_idx", 0).putInt("tempat_gps_idx", 0).apply();

            if (prefs.getString("kod_kawasan", "").equals(kodKawasan)) {
                prefs.edit().putBoolean("request_travel", false).apply();
                refresh(context);
            } else if (hasTimes(context, kodKawasan)) {
                // The place is saved as the zone name too, as the zone has one place.
                prefs.edit().putString("kod_kawasan", kodKawasan).putString("kawasan", kawasan).putString("negeri", negeri)
                        .putString("tempat", kawasan).putString("tempat_gps", tempatGps).apply();
                refresh(context);
            } else if (CariMasjidConstants.isNetworkAvailable(context)) {
                // The array follows getJadualSolatBroadcast's kawasanInfo order; that call saves
                // the place and refreshes only after the timetable is stored, so nothing is saved
                // or refreshed here. Offline, only the city and indices are saved.
                CommunicationUtil.getJadualSolatBroadcast("singapore", new String[]{kodKawasan, kawasan, negeri, kawasan, tempatGps}, context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean hasTimes(Context context, String kodKawasan) {
        Cursor cursor = SolatDB.getInstance(context).getReadableDatabase()
                .rawQuery("select tarikh from waktusolatbrunei where kawasan=?", new String[]{kodKawasan});
        // Any row with the code counts, whatever its month; the cursor closes even if getCount
        // throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private void refresh(Context context) {
        // "updateview" tells the screens to redraw from the saved place.
        Intent intentUpdate = new Intent(CariMasjidConstants.UPDATE_UI);
        intentUpdate.putExtra("key", "updateview");
        context.sendBroadcast(intentUpdate);

        Intent intent = new Intent(context, ServiceReceiver.class);
        intent.setAction(CariMasjidConstants.SERVICE_RECEIVER);
        context.sendBroadcast(intent);

        CariMasjidConstants.UpdateWidgetTask(context);
    }
}
