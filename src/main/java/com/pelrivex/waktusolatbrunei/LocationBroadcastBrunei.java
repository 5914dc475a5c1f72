/*
 * Turns a geocoded address and a device location into a Brunei prayer-time area and place, stores
 * the choice in default shared preferences, and triggers a refresh. getLocation reads the address
 * fields and maps the administrative area to one district row of the CariMasjidConstants tables.
 * It then picks a place inside that district by name or, failing that, by nearest coordinate. If
 * the chosen area code matches the saved one, it only refreshes the UI, service and widget.
 * Otherwise it checks the local SolatDB table for that code and either saves the new choice and
 * refreshes, or, when a network is up, hands the choice to CommunicationUtil.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceManager;

import java.text.DecimalFormat;

public class LocationBroadcastBrunei {

    private CityResquestListener listener;

    private boolean running;
    private DecimalFormat dec = new DecimalFormat("####.0000000");

    private static final String TAG = LocationBroadcastBrunei.class.getSimpleName();

    /**
     * Needs a non-null address and, for the GPS fallback, a non-null loc. Any exception, such as a
     * bad coordinate string, is caught at the end and printed, so the method never throws.
     * Preferences keep whatever was written before an early return or a failure; city_name and
     * negeri_idx are stored before the place search, so they survive a later stop.
     */
    public void getLocation(Address address, Location loc, final Context context) {
        try {
            // kawasan, tempat, tempatGPS and kodKawasan start empty rather than null because later
            // steps test them with isEmpty to tell whether a match was found.
            String locality, admin, subAdmin, country, postCode, kawasan, tempat, tempatGPS, kodKawasan;
            locality = null;
            admin = null;
            subAdmin = null;
            country = null;
            postCode = null;
            kawasan = "";
            tempat = "";
            kodKawasan = "";
            tempatGPS = "";

            if (address.getLocality() != null) {
                locality = address.getLocality().trim();
            }

            if (address.getSubLocality() != null) {
                address.getSubLocality().trim();
            }

            if (address.getAdminArea() != null) {
                admin = validateLocation(address.getAdminArea().trim());
            }

            if (address.getSubAdminArea() != null) {
                subAdmin = validateLocation(address.getSubAdminArea().trim());
            }

            if (address.getCountryName() != null) {
                country = address.getCountryName().trim();
            }

            if (address.getPostalCode() != null) {
                postCode = address.getPostalCode().trim();
            }

            // Without a country or an admin area no district can be chosen, so nothing at all is
            // stored.
            if (country == null) {
                return;
            }

            if (admin == null || country == null) {
                return;
            }

            // Strips the postal code out of the locality text, so "Town 1234" with postcode "1234"
            // becomes "Town " and the name search compares only the place name; replaceAll reads
            // the postcode as a regular expression.
            if (locality != null && postCode != null) {
                if (locality.contains(postCode)) {
                    locality = locality.replaceAll(postCode, "");
                }
            }

            if (locality == null) {
                // take the last address line as the locality
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    // Each pass overwrites locality, so only the highest-index line remains; if
                    // the address has no lines the loop does not run and locality stays null,
                    // which skips the place search.
                    locality = address.getAddressLine(i);
                }
            }

            String negeri = "";
            int kawasanUtamaIdx = 0;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // city_name is written before any district check, so it is saved even when the method
            // later returns without a match, and it may be null.
            prefs.edit().putString("city_name", locality).apply();

            // The checks run in a fixed order: "brunei-muara" is tested before the plain "brunei"
            // and "muara" words, so "Tutong, Brunei" reaches the tutong test before the generic
            // one. Row i of negeri_brunei, kod_kawasan_brunei, nama_kawasan_brunei and
            // gps_kawasan_brunei describes the same district, and kodKawasan starts as the first
            // area code of that row.
            if (admin != null && admin.trim().length() > 0) {

                if (admin.trim().toLowerCase().contains("brunei-muara")){
                    negeri = CariMasjidConstants.negeri_brunei[0];
                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[0][0];
                    kawasanUtamaIdx = 0;
                } else if (admin.trim().toLowerCase().contains("belait")){
                    negeri = CariMasjidConstants.negeri_brunei[1];
                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[1][0];
                    kawasanUtamaIdx = 1;
                } else if (admin.trim().toLowerCase().contains("temburong")){
                    negeri = CariMasjidConstants.negeri_brunei[2];
                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[2][0];
                    kawasanUtamaIdx = 2;
                } else if (admin.trim().toLowerCase().contains("tutong")){
                    negeri = CariMasjidConstants.negeri_brunei[3];
                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[3][0];
                    kawasanUtamaIdx = 3;

                    // default to Brunei-muara
                } else if (admin.trim().toLowerCase().contains("brunei") || admin.trim().toLowerCase().contains("muara")){
                    negeri = CariMasjidConstants.negeri_brunei[0];
                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[0][0];
                    kawasanUtamaIdx = 0;
                } else {
                    // Last resort: an exact, case-sensitive match against the district names. Here
                    // kodKawasan is left empty, so unless the place search sets one, the method
                    // returns before saving any area. If nothing matches, negeri stays empty.
                    for (int i = 0; i < CariMasjidConstants.negeri_brunei.length; i++) {
                        if (CariMasjidConstants.negeri_brunei[i].equals(admin)) {
                            negeri = CariMasjidConstants.negeri_brunei[i];
                            kodKawasan = "";
                            kawasanUtamaIdx = i;
                            break;
                        }
                    }
                }
                // negeri_idx is written only when the admin area names a district.
                if (!negeri.isEmpty()) {
                    prefs.edit().putInt("negeri_idx", kawasanUtamaIdx).apply();
                }
            }

            // No district recognised: stop before the place search, leaving negeri_idx as
            // previously stored.
            if (negeri.isEmpty()) {
                return;
            }

            if (locality != null) {
                if (locality.trim().length() > 0) {
                    // Each entry of kawasanArr is a comma-separated list of place names, and the
                    // entry at the same index of tempatGPSArr lists their coordinates in the same
                    // order, so name j pairs with coordinate j.
                    String[] kawasanArr = CariMasjidConstants.nama_kawasan_brunei[kawasanUtamaIdx];
                    String[] tempatGPSArr = CariMasjidConstants.gps_kawasan_brunei[kawasanUtamaIdx];

                    searchLoop:
                    for (int i = 0; i < kawasanArr.length; i++) {
                        String[] kawasanDetails = kawasanArr[i].split(",");
                        String[] tempatDetails = tempatGPSArr[i].split(",");

                        // Multi-place entries are searched by substring. The sub-admin area, when
                        // present and non-empty, replaces the locality as the key, and the first
                        // place whose lowercase name contains the key wins; the labelled break
                        // ends both loops.
                        if (kawasanDetails.length != 1) {
                            String searchKey = locality.trim().toLowerCase();
                            if (subAdmin != null) {
                                if (subAdmin.length() > 0) {
                                    searchKey = subAdmin.trim().toLowerCase();
                                }
                            }

                            for (int j = 0; j < kawasanDetails.length; j++) {
                                if (kawasanDetails[j].trim().toLowerCase().contains(searchKey)) {
                                    kawasan = kawasanArr[i];
                                    tempat = kawasanDetails[j].trim();
                                    tempatGPS = tempatDetails[j].trim();
                                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[kawasanUtamaIdx][i];

                                    // tempat_idx and tempat_gps_idx always receive the same j
                                    // because names and coordinates are stored in parallel.
                                    prefs.edit().putInt("tempat_idx", j).putInt("tempat_gps_idx", j).putInt("kawasan_idx", i).apply();

                                    break searchLoop;
                                }
                            }
                        } else {
                            // An entry holding a single place is taken without any name comparison
                            // and ends the search, so the first such entry reached before a
                            // multi-place match decides the result.
                            kawasan = kawasanArr[i];
                            tempat = kawasanDetails[0].trim();
                            tempatGPS = tempatDetails[0].trim();
                            kodKawasan = CariMasjidConstants.kod_kawasan_brunei[kawasanUtamaIdx][i];

                            prefs.edit().putInt("tempat_idx", 0).putInt("tempat_gps_idx", 0).putInt("kawasan_idx", i).apply();
                            break;
                        }
                    }

                    // Runs only when neither loop above picked a place; kodKawasan may still
                    // hold the district's preset code.
                    if (kawasan.isEmpty() && tempat.isEmpty()) {
                        // no name match: pick the nearest place by GPS distance
                        String[] gpsKawasan = CariMasjidConstants.gps_kawasan_brunei[kawasanUtamaIdx];
                        String[] namaKawasan = CariMasjidConstants.nama_kawasan_brunei[kawasanUtamaIdx];
                        // -1f means "nothing picked yet", so an exact hit at 0f is kept. The first
                        // parsable coordinate is always taken as the starting candidate.
                        float minDist = -1f;
                        for (int i = 0; i < gpsKawasan.length; i++) {
                            String[] tempatDetails = gpsKawasan[i].split(",");
                            String[] kawasanDetails = namaKawasan[i].split(",");
                            for (int j = 0; j < tempatDetails.length; j++) {
                                String tempatGPSLoc = tempatDetails[j].trim();
                                // Coordinates are stored as "lat:lon". A value that does not split
                                // into exactly two parts is skipped, while two parts that are not
                                // numbers make parseDouble throw and abandon the whole method
                                // through the outer catch.
                                String[] tempatGPSArray = tempatGPSLoc.split(":");
                                String latS = "0.0";
                                String lonS = "0.0";
                                if (tempatGPSArray.length == 2) {
                                    latS = tempatGPSArray[0];
                                    lonS = tempatGPSArray[1];
                                } else {
                                    continue;
                                }
                                // The place name is only the provider label of this Location; just
                                // its latitude and longitude matter to distanceTo, which returns
                                // an approximate distance in metres.
                                Location temploc = new Location(kawasanDetails[j].trim());

                                double lat = Double.parseDouble(latS);
                                double lon = Double.parseDouble(lonS);
                                temploc.setLatitude(lat);
                                temploc.setLongitude(lon);

                                float distanceInMeters = loc.distanceTo(temploc);

                                if (minDist == -1f) {
                                    kawasan = namaKawasan[i];
                                    tempat = kawasanDetails[j].trim();
                                    tempatGPS = tempatDetails[j].trim();
                                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[kawasanUtamaIdx][i];

                                    prefs.edit().putInt("tempat_idx", j).putInt("tempat_gps_idx", j).putInt("kawasan_idx", i).apply();
                                    minDist = distanceInMeters;
                                } else if (distanceInMeters < minDist) {
                                    kawasan = namaKawasan[i];
                                    tempat = kawasanDetails[j].trim();
                                    tempatGPS = tempatDetails[j].trim();
                                    kodKawasan = CariMasjidConstants.kod_kawasan_brunei[kawasanUtamaIdx][i];

                                    prefs.edit().putInt("tempat_idx", j).putInt("tempat_gps_idx", j).putInt("kawasan_idx", i).apply();
                                    minDist = distanceInMeters;
                                }
                            }
                        }
                    }

                    // The saved area code and place are read before any change below, so they
                    // reflect the previous run.
                    String KodKawasanSharedPreferences = prefs.getString("kod_kawasan", "");
                    String TempatSharedPreferences = prefs.getString("tempat", "");

                    // No area code means there is nothing to look up or compare, so stop without
                    // refreshing.
                    if (kodKawasan.isEmpty()) {
                        return;
                    }

                    // Same area as before: the timetable already in use still applies. The place
                    // name and its coordinates are updated only when a place was saved before, it
                    // differs, and the new one is non-empty.
                    if (KodKawasanSharedPreferences.equals(kodKawasan)) {
                        if (!TempatSharedPreferences.isEmpty()) {
                            if (!TempatSharedPreferences.equals(tempat)) {
                                if (!tempat.isEmpty()) {
                                    prefs.edit().putString("tempat", tempat).putString("tempat_gps", tempatGPS).apply();
                                }
                            }
                        }

                        // request_travel is cleared only on this unchanged-area path; the other
                        // path leaves it as is.
                        if (prefs.getBoolean("request_travel", false)) {
                            prefs.edit().putBoolean("request_travel", false).apply();
                        }

                        // Refreshes in this order: an UPDATE_UI broadcast with key "updateview",
                        // the startService action sent explicitly to ServiceReceiver, then the
                        // widget update.
                        Intent intentUpdate = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                        intentUpdate.putExtra("key", "updateview");
                        context.sendBroadcast(intentUpdate);

                        Intent intent = new Intent(context, ServiceReceiver.class);
                        intent.setAction("com.pelrivex.waktusolatbrunei.startService");
                        context.sendBroadcast(intent);

                        CariMasjidConstants.UpdateWidgetTask(context);

                    } else {
                        boolean exist = false;
                        // New area: a non-empty result for the code in waktusolatbrunei means
                        // timetable rows are already stored locally. A query error only prints a
                        // trace and leaves exist false, and the finally block closes the database
                        // whether or not the query fails.
                        SQLiteDatabase db = SolatDB.getInstance(context).getReadableDatabase();
                        Cursor cursor = null;

                        try {
                            cursor = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan from waktusolatbrunei where kawasan='" + kodKawasan + "'", null);
                            if (cursor.getCount() > 0) {
                                exist = true;
                            }
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }

                        // Without a place name nothing is saved or fetched, even if the area code
                        // exists.
                        if (tempat.isEmpty()) {
                            return;
                        }

                        if (exist) {
                            // Saves the area code with the area entry, district, place and
                            // coordinates in one edit, so the five values change together.
                            prefs.edit().putString("kod_kawasan", kodKawasan).putString("kawasan", kawasan).putString("negeri", negeri).putString("tempat", tempat).putString("tempat_gps", tempatGPS).apply();


                            Intent intentUpdate = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                            intentUpdate.putExtra("key", "updateview");
                            context.sendBroadcast(intentUpdate);

                            Intent intent = new Intent(context, ServiceReceiver.class);
                            intent.setAction("com.pelrivex.waktusolatbrunei.startService");
                            context.sendBroadcast(intent);

                            CariMasjidConstants.UpdateWidgetTask(context);

                        } else {
                            // Timetable missing locally: with a connection, the five values are
                            // passed in the order code, area entry, district, place, coordinates.
                            // Without one nothing is stored, and the previous area stays in
                            // preferences.
                            if (isNetworkAvailable(context)) {
                                String[] array = {kodKawasan, kawasan, negeri, tempat, tempatGPS};
                                CommunicationUtil.getJadualSolatBroadcast("brunei", array, context);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rewrites an admin-area name to a short form when it contains one of the listed phrases,
     * matched case-insensitively; any other name, including the Brunei district names, is returned
     * unchanged. Example: "Federal Territory of Labuan" becomes "Labuan".
     */
    protected String validateLocation(String loc) {
        if (loc.toLowerCase().contains("federal territory of kuala lumpur")) {
            loc = "Kuala Lumpur";
        } else if (loc.toLowerCase().contains("federal territory of putrajaya")) {
            loc = "Putrajaya";
        } else if (loc.toLowerCase().contains("federal territory of labuan")) {
            loc = "Labuan";
        } else if (loc.toLowerCase().contains("pulau pinang") || loc.toLowerCase().contains("penang")) {
            loc = "Pulau Pinang";
        }
        return loc;
    }

    /**
     * Reports a connection only when the mobile or Wi-Fi network is in the CONNECTED state; other
     * transports are not checked. If getNetworkInfo returns null for a network type, the resulting
     * exception is swallowed and that type counts as not connected.
     */
    private boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean hasMobile = false;
        boolean hasWifi = false;
        if (connectivityManager != null) {

            NetworkInfo.State mobile = null, wifi = null;

            try {
                mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
            }
            try {
                wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            } catch (Exception e) {
            }

            hasMobile = mobile != null && mobile == NetworkInfo.State.CONNECTED;
            hasWifi = wifi != null && wifi == NetworkInfo.State.CONNECTED;
        }
        return hasWifi || hasMobile;
    }
}
