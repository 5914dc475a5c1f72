/*
 * Resolves a geocoded Indonesian address and device location to the nearest place in the
 * Indonesian tables of CariMasjidConstants, and makes that place the app's current prayer-time
 * zone. getLocation rewrites the admin-area name with validateState, matches it to a state index
 * by exact or partial name, and runs findNearestPlace for that state. When no state is known or
 * matched, it searches across all states instead. The search saves the chosen state, group and
 * place indices in the default SharedPreferences and passes the found code, group, state, place
 * and coordinates to handleResult. handleResult compares the code with the saved one: a new code
 * with local rows is saved and announced, a new code without rows is downloaded when a network is
 * up, and an unchanged code only refreshes the place name and re-sends the broadcasts.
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

public class LocationBroadcastIndonesia {

    private static final String TAG = "LocationBroadcastIndonesia";

    private DecimalFormat dec;
    private CityResquestListener listener;
    private boolean running;

    public LocationBroadcastIndonesia() {
        // The pattern keeps exactly seven digits after the decimal point, e.g. 4.5 formats as
        // "4.5000000".
        dec = new DecimalFormat("####.0000000");
    }

    public void getLocation(Address address, Location location, Context context) {
        try {
            String locality = null;
            String subLocality = null;
            String statecity = null;
            String subAdmin = null;
            String countryName = null;
            String postal_code = null;
            // Each address part is trimmed only when present; absent parts stay null.
            if (address.getLocality() != null)
                locality = address.getLocality().trim();
            if (address.getSubLocality() != null)
                subLocality = address.getSubLocality().trim();
            if (address.getAdminArea() != null) {
                statecity = address.getAdminArea().trim();
                // The trimmed admin area is rewritten to the table's spelling before any
                // comparison, e.g. "West Java" becomes "Jawa Barat".
                statecity = validateState(statecity);
            }

            if (address.getSubAdminArea() != null)
                subAdmin = address.getSubAdminArea().trim();
            if (address.getCountryName() != null)
                countryName = address.getCountryName().trim();
            if (address.getPostalCode() != null)
                postal_code = address.getPostalCode().trim();


            // Without a country name nothing is searched, and no preferences or broadcasts change.
            if (countryName == null)
                return;
            // With a country but no state, fall back to the nearest point across every state.
            if (statecity == null) {

                findNearestPlace(context, location);


            } else {
                // An admin area that is blank after trimming fails this test, so no search runs at
                // all.
                if (statecity != null && statecity.trim().length() > 0) {
                    boolean ok = false;
                    for (int i = 0; i < CariMasjidConstants.negeri_indonesia.length; i++) {
                        // Case is ignored on both sides, so "jawa barat" matches "Jawa Barat"; the
                        // first equal entry's index picks the state table.
                        if (CariMasjidConstants.negeri_indonesia[i].toLowerCase().equals(statecity.toLowerCase())) {

                            ok = true;
                            findNearestPlace(context, location, i);
                            break;
                        }
                    }
                    //no exact match, try a partial name match
                    if (!ok) {
                        int count = 0;
                        for (int i = 0; i < CariMasjidConstants.negeri_indonesia.length; i++) {

                            // Here the table name must contain the address value; for example, a
                            // table entry "Jawa Barat" would contain an address value "jawa". Only
                            // the first such state is searched, so count ends as 0 or 1.
                            if (CariMasjidConstants.negeri_indonesia[i].toLowerCase().contains(statecity.toLowerCase())) {
                                count++;
                                findNearestPlace(context, location, i);
                                break;

                            }
                        }
                        // Falls back to the search over every state when not even a partial match
                        // exists.
                        if (count == 0) {
                            findNearestPlace(context, location);
                        }
                    }


                }

            }

        } catch (Exception e){
            // Any exception from parsing the tables, the search or the result hand-off is printed
            // and dropped, so the caller sees neither a result nor an error.
            e.printStackTrace();
        }

    }
    /**
     * Maps the Malaysian federal territory names and both spellings of Penang to short names by
     * case-insensitive substring; any other text is returned unchanged, e.g. "Federal Territory of
     * Labuan" gives "Labuan".
     */
    protected String validateLocation(String location) {
        if (location.toLowerCase().contains("federal territory of kuala lumpur"))
            location = "Kuala Lumpur";
        else if (location.toLowerCase().contains("federal territory of putrajaya"))
            location = "Putrajaya";
        else if (location.toLowerCase().contains("federal territory of labuan"))
            location = "Labuan";
        else if (location.toLowerCase().contains("pulau pinang") || location.toLowerCase().contains("penang"))
            location = "Pulau Pinang";

        return location;
    }

    /**
     * Branches are tried top to bottom on the lowercased text, and only the first match applies.
     * The result keeps the table's own capitalisation, and a name that matches nothing is returned
     * as given. "South East Sulawesi" reaches its own branch because none of the earlier keys is a
     * substring of it.
     */
    protected String validateState(String state) {

        if(state.toLowerCase().contains("bangka belitung islands"))
        {
            state = "Bangka-Belitung";
        }
        else if(state.toLowerCase().contains("west java"))
        {
            state = "Jawa Barat";
        }
        else if(state.toLowerCase().contains("central java"))
        {
            state = "Jawa Tengah";
        }
        else if(state.toLowerCase().contains("east java"))
        {
            state = "Jawa Timur";
        }
        else if(state.toLowerCase().contains("west kalimantan"))
        {
            state = "Kalimantan barat";
        }
        else if(state.toLowerCase().contains("south kalimantan"))
        {
            state = "Kalimantan Selatan";
        }
        else if(state.toLowerCase().contains("central kalimantan"))
        {
            state = "Kalimantan Tengah";
        }
        else if(state.toLowerCase().contains("east kalimantan"))
        {
            state = "Kalimantan Timur";
        }
        else if(state.toLowerCase().contains("north maluku"))
        {
            state = "Maluku Utara";
        }
        else if(state.toLowerCase().contains("west nusa tenggara"))
        {
            state = "Nusa Tenggara Barat";
        }
        else if(state.toLowerCase().contains("east nusa tenggara"))
        {
            state = "Nusa Tenggara Timur";
        }
        else if(state.toLowerCase().contains("west papua"))
        {
            state = "Papua Barat";
        }
        else if(state.toLowerCase().contains("south sulawesi"))
        {
            state = "Sulawesi Selatan";
        }
        else if(state.toLowerCase().contains("central sulawesi"))
        {
            state = "Sulawesi Tengah";
        }
        else if(state.toLowerCase().contains("south east sulawesi"))
        {
            state = "Sulawesi Tenggara";
        }
        else if(state.toLowerCase().contains("north sulawesi"))
        {
            state = "Sulawesi Utara";
        }
        else if(state.toLowerCase().contains("west sulawesi"))
        {
            state = "Sulawesi Barat";
        }
        else if(state.toLowerCase().contains("west sumatra"))
        {
            state = "Sumatera Barat";
        }
        else if(state.toLowerCase().contains("south sumatra"))
        {
            state = "Sumatera Selatan";
        }
        else if(state.toLowerCase().contains("north sumatra"))
        {
            state = "Sumatera Utara";
        }
        else if(state.toLowerCase().contains("special capital region of jakarta") || state.toLowerCase().contains("jakarta raya"))
        {
            // Both the long English name and the "Jakarta Raya" form map to the same entry.
            state = "Jakarta";
        }
        else if(state.toLowerCase().contains("riau islands") || state.toLowerCase().contains("kepulauan riau"))
        {
            // The English and Indonesian names of the islands province both collapse to "Riau".
            state = "Riau";
        }
        return state;
    }

    //nearest place within one indonesian state
    private void findNearestPlace(Context context, Location location, int i) {
        // Picks the place in state i closest to location, with distances in metres from
        // Location.distanceTo; i must be a valid index into every parallel state table used below.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String kawasanActual = "";
        String negeriFound = "";
        String cityNameFound = "";
        String gpsFound = "";
        String kodFound = "";
        int negeriIdx = i;
        int tempatIdx = 0;
        int kawasanIdx;
        // Zero doubles as "no candidate yet", so the first parsed place that is not an exact hit
        // is always accepted.
        float smallest = 0;

        // The GPS and name tables are parallel: entry j of each describes one group, and within it
        // the k-th coordinate belongs to the k-th name.
        String[] gpsKawasan = CariMasjidConstants.gps_kawasan_indonesia[i];
        String[] namaKawasan = CariMasjidConstants.nama_kawasan_indonesia[i];

            for (int j = 0; j < gpsKawasan.length; j++) {
                // Coordinates are separated by a comma plus space and names by a bare comma; each
                // coordinate is written "lat:lng", e.g. "4.5:114.9".
                String[] gpsTempat = gpsKawasan[j].split(", ");
                String[] namaTempat = namaKawasan[j].split(",");

                for (int k = 0; k < gpsTempat.length; k++) {
                    String[] latLng = gpsTempat[k].trim().split(":");
                    // Entries that do not split into exactly two parts at the colon are skipped
                    // and do not affect the result.
                    if (latLng.length == 2) {
                        // The provider string is only a label and plays no part in distanceTo.
                        Location tempatLoc = new Location(namaTempat[k].trim());
                        tempatLoc.setLatitude(Double.parseDouble(latLng[0]));
                        tempatLoc.setLongitude(Double.parseDouble(latLng[1]));

                        float distance = location.distanceTo(tempatLoc);
                        // An exact hit stops the search: its indices are saved and the result is
                        // handed on at once, so the call at the end of the method is not reached.
                        if (distance == 0) {
                            tempatIdx = k;
                            // kawasanActual keeps the whole unsplit name string of group j, not
                            // just this place's name.
                            kawasanActual = namaKawasan[j];
                            cityNameFound = namaTempat[k].trim();
                            gpsFound = gpsTempat[k].trim();
                            kodFound = CariMasjidConstants.kod_kawasan_indonesia[i][k];
                            negeriFound = CariMasjidConstants.negeri_indonesia[i];

                            kawasanIdx = j;
                            // The place index is stored under both tempat_idx and tempat_gps_idx;
                            // apply writes asynchronously.
                            settings.edit()
                                    .putInt("negeri_idx", negeriIdx)
                                    .putInt("tempat_idx", tempatIdx)
                                    .putInt("tempat_gps_idx", tempatIdx)
                                    .putInt("kawasan_idx", kawasanIdx).apply();

                            handleResult(context, kodFound, kawasanActual, negeriFound, cityNameFound, gpsFound);
                            return;

                        } else if (smallest == 0 || distance < smallest) {

                            // A closer place replaces the candidate. For example, a place 1200 m
                            // away is taken first, then replaced by one 800 m away. A later tie
                            // does not replace it, so the earliest of equal distances wins.
                            tempatIdx = k;
                            smallest = distance;
                            kawasanActual = namaKawasan[j];
                            cityNameFound = namaTempat[k].trim();
                            gpsFound = gpsTempat[k].trim();
                            kodFound = CariMasjidConstants.kod_kawasan_indonesia[i][k];
                            negeriFound = CariMasjidConstants.negeri_indonesia[i];
                            kawasanIdx = j;

                            // The indices are rewritten on every improvement, so the stored values
                            // end at the closest place found.
                            settings.edit()
                                    .putInt("negeri_idx", negeriIdx)
                                    .putInt("tempat_idx", tempatIdx)
                                    .putInt("tempat_gps_idx", tempatIdx)
                                    .putInt("kawasan_idx", kawasanIdx).apply();

                        }


                    }

                }
            }

        // Reached only without an exact hit; if no coordinate parsed, every field is still empty
        // and handleResult does nothing.
        handleResult(context, kodFound, kawasanActual, negeriFound, cityNameFound, gpsFound);
    }

    //nearest place across all indonesian states
    private void findNearestPlace(Context context, Location location) {
        // Runs the same scan as the single-state search over every state index, with negeriIdx
        // recording which state the best place came from.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String kawasanActual = "";
        String negeriFound = "";
        String cityNameFound = "";
        String gpsFound = "";
        String kodFound = "";
        int negeriIdx = 0;
        int kawasanIdx = 0;
        int tempatIdx = 0;

        // As in the single-state search, zero means no candidate has been taken yet.
        float smallest = 0;

        // The label lets an exact hit leave the search over every state at once.
        loop:
        for (int i = 0; i < CariMasjidConstants.negeri_indonesia.length; i++) {
            String[] gpsKawasan = CariMasjidConstants.gps_kawasan_indonesia[i];
            String[] namaKawasan = CariMasjidConstants.nama_kawasan_indonesia[i];
            for (int j = 0; j < gpsKawasan.length; j++) {
                String[] gpsTempat = gpsKawasan[j].split(", ");
                String[] namaTempat = namaKawasan[j].split(",");

                for (int k = 0; k < gpsTempat.length; k++) {
                    String[] latLng = gpsTempat[k].trim().split(":");
                    if (latLng.length == 2) {
                        Location tempatLoc = new Location(namaTempat[k].trim());
                        tempatLoc.setLatitude(Double.parseDouble(latLng[0]));
                        tempatLoc.setLongitude(Double.parseDouble(latLng[1]));

                        float distance = location.distanceTo(tempatLoc);
                        if (distance == 0) {
                            tempatIdx = k;
                            negeriIdx = i;
                            kawasanActual = namaKawasan[j];
                            cityNameFound = namaTempat[k].trim();
                            gpsFound = gpsTempat[k].trim();
                            kodFound = CariMasjidConstants.kod_kawasan_indonesia[i][k];
                            negeriFound = CariMasjidConstants.negeri_indonesia[i];

                            kawasanIdx = j;
                            settings.edit()
                                    .putInt("negeri_idx", negeriIdx)
                                    .putInt("tempat_idx", tempatIdx)
                                    .putInt("tempat_gps_idx", tempatIdx)
                                    .putInt("kawasan_idx", kawasanIdx).apply();

                            // Leaving the loops still runs handleResult below, whereas the
                            // single-state version calls it and returns.
                            break loop;
                        } else if (smallest == 0 || distance < smallest) {

                            tempatIdx = k;
                            smallest = distance;
                            negeriIdx = i;
                            kawasanActual = namaKawasan[j];
                            cityNameFound = namaTempat[k].trim();
                            gpsFound = gpsTempat[k].trim();
                            kodFound = CariMasjidConstants.kod_kawasan_indonesia[i][k];
                            negeriFound = CariMasjidConstants.negeri_indonesia[i];
                            kawasanIdx = j;

                            settings.edit()
                                    .putInt("negeri_idx", negeriIdx)
                                    .putInt("tempat_idx", tempatIdx)
                                    .putInt("tempat_gps_idx", tempatIdx)
                                    .putInt("kawasan_idx", kawasanIdx).apply();

                        }


                    }

                }
            }
        }

        // Hands over the exact hit or the overall closest place; all fields are empty when no
        // state had a parseable coordinate.
        handleResult(context, kodFound, kawasanActual, negeriFound, cityNameFound, gpsFound);


    }

    /**
     * Applies a found place by comparing its code with the saved kod_kawasan to decide whether the
     * zone changed.
     */
    private void handleResult(Context context, String kodFound, String kawasanActual, String negeriFound, String cityNameFound, String gpsFound) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String kod_telahDisimpan = settings.getString("kod_kawasan", "");
        String tempat_telah_disimpan = settings.getString("tempat", "");

        // An empty code means no place was found, and nothing is saved or broadcast.
        if (!kodFound.isEmpty()) {
            // A new zone is saved only if the local table already holds rows for its code;
            // otherwise a download is requested.
            if (!kod_telahDisimpan.equals(kodFound)) {
                boolean db_exist = false;
                // The cursor and database are both closed before anything is saved or broadcast.
                SQLiteDatabase db = SolatDB.getInstance(context)
                        .getReadableDatabase();
                Cursor cursor = null;
                try {
                    db_exist = false;
                    cursor = db
                            .rawQuery(
                                    "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan "
                                            + " from waktusolatbrunei where kawasan=?",
                                    new String[]{kodFound});

                    // Any row count above zero counts as data present; the dates in the rows are
                    // not checked.
                    if (cursor.getCount() > 0) {
                        db_exist = true;
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (db != null)
                        db.close();
                }

                // Without a place name the new zone is neither saved nor fetched.
                if (cityNameFound.isEmpty()) {
                    return;
                }
                //load waktu solat
                if (db_exist == true) {

                    // All six location keys are written together, so code and names stay
                    // consistent; tempat and city_name get the same value.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("kod_kawasan", kodFound);
                    editor.putString("kawasan", kawasanActual);
                    editor.putString("negeri", negeriFound);
                    editor.putString("tempat", cityNameFound);
                    editor.putString("tempat_gps", gpsFound);
                    editor.putString("city_name", cityNameFound);
                    editor.apply();
                    // The UI refresh goes out first, then the service start broadcast, then the
                    // widget update.
                    Intent intent = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                    intent.putExtra("key", "updateview");
                    context.sendBroadcast(intent);
                    Intent i = new Intent(context, ServiceReceiver.class);
                    i.setAction("com.pelrivex.waktusolatbrunei.startService");
                    context.sendBroadcast(i);

                CariMasjidConstants.UpdateWidgetTask(context);

                } else {

                    // Without Wi-Fi or mobile data nothing is saved, and the previously saved zone
                    // stays in use.
                    if (isNetworkAvailable(context)) {

                        // The array order is code, group, state, place, coordinates, and it is
                        // passed along with the "indonesia" source name.
                        String[] kawasanInfo = new String[5];
                        kawasanInfo[0] = kodFound;
                        kawasanInfo[1] = kawasanActual;
                        kawasanInfo[2] = negeriFound;
                        kawasanInfo[3] = cityNameFound;
                        kawasanInfo[4] = gpsFound;

                        CommunicationUtil.getJadualSolatBroadcast("indonesia", kawasanInfo,context);


                    }


                }

            } else {
                // Same zone: only the place name and coordinates are refreshed, and only when a
                // place was saved before, the new name differs and it is non-empty.
                if (!tempat_telah_disimpan.isEmpty() && !tempat_telah_disimpan.equals(cityNameFound) && !cityNameFound.isEmpty()) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("tempat", cityNameFound);
                    editor.putString("tempat_gps", gpsFound);
                    editor.putString("city_name", cityNameFound);
                    editor.apply();

                }

                // A pending request_travel flag is cleared when the zone code is unchanged.
                boolean requestTravel = settings.getBoolean("request_travel", false);
                if (requestTravel) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("request_travel", false);
                    editor.apply();

                }
                //load prayers

                Intent intent = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                // Broadcasts are re-sent even when nothing was written, so the UI, service and
                // widget refresh on every such update.
                intent.putExtra("key", "updateview");
                context.sendBroadcast(intent);
                Intent i = new Intent(context, ServiceReceiver.class);
                i.setAction("com.pelrivex.waktusolatbrunei.startService");
                context.sendBroadcast(i);

             CariMasjidConstants.UpdateWidgetTask(context);

            }
        }
    }

    /**
     * Returns true only when the Wi-Fi or mobile network is CONNECTED; other network types are not
     * checked, and a missing ConnectivityManager gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifi = null;
            NetworkInfo mobile = null;
            try {
                // A failing lookup is ignored and leaves the info null, which counts as not
                // connected.
                wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {

            }
            try {
                mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } catch (Exception e) {

            }

            boolean iswifi = false;

            boolean ismobile = false;
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                ismobile = true;
            if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
                iswifi = true;
            if (iswifi || ismobile)
                connected = true;
            else
                connected = false;
        }
        return connected;
    }
}
