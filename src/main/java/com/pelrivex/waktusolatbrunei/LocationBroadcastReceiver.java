/*
 * Turns a device location and its geocoded addresses into a prayer-time zone choice saved in
 * default shared preferences, and sends the country to a per-country handler when needed.
 * doLocation caches the location, reads the first address plus sub-localities from the rest, and
 * then picks a path from the country, the travel flag and the provider settings. Singapore,
 * Brunei, Indonesia and far-away or listed countries go to their handlers and return. The rest go
 * on to find a state index, a kawasan and a tempat from the CariMasjidConstants tables, by name
 * first and then by the nearest stored GPS point. The result is stored and UI, service and widget
 * updates are broadcast, either at once or after a schedule download when the local database has
 * no rows for the chosen zone code.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state between calls except the context and preferences fields, which doLocation
 * reassigns on every run, so one instance can be reused.
 */
public class LocationBroadcastReceiver {

    /**
     * Set from the caller's context, or from the application context when the caller passes null;
     * every later step in doLocation uses this field.
     */
    private Context ctx = null;
    /**
     * Default shared preferences for ctx, fetched again on each doLocation call after the location
     * has been cached.
     */
    private SharedPreferences settings;

    public LocationBroadcastReceiver() {
    }

    /**
     * Resolves the given location and its addresses into a country, state and kawasan,
     * and stores the result in the preferences.
     */
    public void doLocation(Context context, Location location, List<Address> addresses)
    {
        ctx = context;

        if (ctx == null) {
            // The fallback lets callers without a context of their own still reach preferences,
            // resources and broadcasts.
            ctx = WaktuSolatApp.getInstance().getApplicationContext();
        }

        // A null location ends the call with nothing cached or stored.
        if (location != null) {
            try {
                // Caching is kept apart from the rest, so a failure here is only printed and the
                // lookup still runs.
                CariMasjidConstants.setLocationCache(ctx, location);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These five results stay empty until the kawasan search fills them; later steps test
            // them for emptiness to decide whether to run the nearest-point fallback and whether
            // to save anything.
            String kawasan="";
            String negeri="";
            String tempat="";
            String tempatGps = null;
            String kodKawasan="";
            //menyimpan data ini di prefs
            settings = PreferenceManager.getDefaultSharedPreferences(ctx);
            // With auto location off, nothing after the cache step runs.
            boolean autoLocation = PrefsLocation.getAutoLocation(ctx);
            boolean detailLocation = PrefsLocation.getDetailLocation(ctx);

            //yg first bila user main-on auto gps
            if (autoLocation)
            {
                try
                {
                    // The addresses list must hold at least one entry; a null or empty list throws
                    // here, the outer catch prints it, and the method ends.
                    Address address = addresses.get(0);
                    String osPlace = null;
                    String osCity = null;
                    String osLocality = null;
                    String osState = null;
                    String osCountry = null;
                    String osPscode = null;
                    if (address.getAddressLine(0) != null) {
                        osPlace = address.getAddressLine(0).trim();
                    }
                    if (address.getLocality() != null) {
                        osCity = address.getLocality().trim();
                    }
                    if (address.getSubLocality() != null) {
                        osLocality = address.getSubLocality().trim();
                    }
                    if (address.getAdminArea() != null) {
                        // The state name is normalised through validateLocation so the matching
                        // below sees one spelling, such as Penang becoming Pulau Pinang.
                        osState = validateLocation(address.getAdminArea().trim());
                    }
                    if (address.getCountryName() != null) {
                        osCountry = address.getCountryName().trim();
                    }
                    if (address.getPostalCode() != null) {
                        osPscode = address.getPostalCode().trim();
                    }

                    //sub locality taken from the other addresses
                    String newLocality = "";
                    // Only addresses after the first are scanned for a sub-locality. They also
                    // fill a missing state.
                    if (addresses.size() > 1)
                    {
                        for (int k=1; k<addresses.size(); k++)
                        {
                            Address add = addresses.get(k);
                            if (add.getSubLocality() != null) {
                                newLocality = add.getSubLocality().trim();
                            }else{
                                // newLocality is reset on every pass, so if no pass breaks, it
                                // holds whatever the last address gave, possibly empty.
                                newLocality = "";
                            }
                            if (osState == null && add.getAdminArea() != null) {
                                osState = validateLocation(add.getAdminArea().trim());
                            }
                            // Some sub-locality spellings are rewritten to the names used in the
                            // zone tables before they are kept.
                            if (!TextUtils.isEmpty(newLocality))
                            {
                                if (newLocality.toLowerCase().equals("kampung batu kelulut")){
                                    newLocality = "kampung bukit kelulut";
                                }else if (newLocality.toLowerCase().equals("paya remput")){
                                    newLocality = "paya rumput";
                                }else if (newLocality.toLowerCase().equals("malacca") || newLocality.toLowerCase().equals("melaka")){
                                    newLocality = "Bandar Melaka";
                                }else if (newLocality.toLowerCase().equals("dongongan")){
                                    newLocality =  "Donggongon";
                                }else if (newLocality.toLowerCase().equals("mentuan")){
                                    newLocality = "Tawang";
                                }
                                // The scan stops at the first non-empty sub-locality only once a
                                // state is known; otherwise it goes on to look for a state in
                                // later addresses.
                                if (osState != null) break;
                            }
                        }
                    }
                    // Without a country name none of the routing below can run, so the call ends
                    // with only the location cached.
                    if (osCountry == null) {
                        return;
                    }else if (!TextUtils.isEmpty(osCountry) && osCountry.trim().equals("Myanmar (Burma)")){
                        osCountry = "myanmar";
                    }

                    // city starts as the full first address line and is replaced by the locality
                    // when there is one. If there is no locality, it becomes the sub-locality when
                    // present. If both are missing and the line is empty too, it becomes the empty
                    // locality.
                    String city = osPlace;
                    if (TextUtils.isEmpty(osCity)){
                        if (!TextUtils.isEmpty(osLocality)){
                            if (osLocality.toLowerCase().equals("malacca") || osLocality.toLowerCase().equals("melaka")) {
                                city = "Bandar Melaka";
                            }else{
                                city = osLocality;
                            }
                            // The sub-locality is overwritten with the chosen city so the
                            // newLocality fallback below uses the same Melaka-mapped value.
                            osLocality = city;
                        }else if (TextUtils.isEmpty(city)){
                            city = osCity;
                        }
                    }else{
                        if (osCity.toLowerCase().equals("malacca") || osCity.toLowerCase().equals("melaka")) {
                            city = "Bandar Melaka";
                        }else {
                            city = osCity;
                        }
                    }

                    // When no other address gave a sub-locality, the first address's sub-locality
                    // is used, and failing that, the city. newLocality is therefore empty only
                    // when city is also empty.
                    if (TextUtils.isEmpty(newLocality)) {
                        if (!TextUtils.isEmpty(osLocality)) {
                            if (osLocality.toLowerCase().equals("malacca") || osLocality.toLowerCase().equals("melaka")) {
                                newLocality = "Bandar Melaka";
                            }else{
                                newLocality = osLocality;
                            }
                        }else {
                            newLocality = city;
                        }
                    }

                    // Both names are stored before routing, so even the Singapore, Brunei,
                    // Indonesia and world paths that return early leave them set.
                    settings.edit().putString("old_city_name", city).apply();
                    settings.edit().putString("new_city_name", newLocality).apply();

                    // An empty provider is filled with the JAKIM key so the provider checks below
                    // always compare against a value.
                    if (settings.getString("key_provider_selected", "").isEmpty())
                    {
                        settings.edit().putString("key_provider_selected", ctx.getResources().getString(R.string.key_JAKIM)).apply();
                    }

                    // Absent this key, the provider counts as automatic.
                    boolean providerAuto = settings.getBoolean("key_provider_auto", true);

                    // Not travelling: Singapore and Brunei hand off and return, Malaysia goes on
                    // to the zone lookup, and every other country is first stored as indonesia.
                    if (!PrefsLocation.getTravel(ctx)) //untravel
                    {
                        if (providerAuto)
                        {
                            // With automatic provider on, the provider is forced back to JAKIM on
                            // every non-travel fix.
                            settings.edit().putString("key_provider_selected", ctx.getResources().getString(R.string.key_JAKIM)).apply();
                        }
                        if (osCountry.toLowerCase().equals("singapore"))
                        {
                            //masuk Singapore
                            settings.edit().putString("country", "singapore").apply();
                            LocationBroadcastSingapore mService = new LocationBroadcastSingapore();
                            mService.getLocation(address, location, ctx);
                            return;
                        }
                        else if (osCountry.toLowerCase().equals("malaysia"))
                        {
                            //masuk Malaysia
                            settings.edit().putString("country", "malaysia").apply();
                        }
                        else if (osCountry.toLowerCase().equals("brunei"))
                        {
                            //masuk Brunei
                            settings.edit().putString("country", "brunei").apply();
                            LocationBroadcastBrunei mService = new LocationBroadcastBrunei();
                            mService.getLocation(address, location, ctx);
                            return;
                        }
                        else
                        {
                            //masuk Indonesia
                            settings.edit().putString("country", "indonesia").apply();
                            if (osCountry.toLowerCase().equals("indonesia"))
                            {
                                LocationBroadcastIndonesia mService = new LocationBroadcastIndonesia();
                                mService.getLocation(address, location, ctx);
                                return;
                            }

                            //figure out is indonesia province
                            Location userLoc = location;
                            Location indonesiaLoc = new Location("");//provider name is unecessary
                            indonesiaLoc.setLatitude(-6.18);//Jakarta latitude
                            indonesiaLoc.setLongitude(106.83);//Jakarta longitude
                            // distanceTo gives metres, and multiplying by 0.001 turns them into
                            // kilometres: a fix 1,500,000 m away becomes 1500 km, which is over
                            // the 1000 km limit, so travel mode is switched on and the world
                            // handler takes over.
                            if (userLoc.distanceTo(indonesiaLoc) * 0.001F > 1000F)
                            {
                                // The travel flag and the real country name are written in one
                                // edit before the UI is told to refresh its travel info.
                                settings.edit().putBoolean("preference_travel", true).putString("country", osCountry.toLowerCase()).apply();
                                Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                in.putExtra("key", "travelinfo");
                                ctx.sendBroadcast(in);
                                LocationBroadcastWorld mService = new LocationBroadcastWorld();
                                mService.getLocation(address, location, ctx);
                                return;
                            }

                            // Countries that are near but not in this list leave this branch
                            // without returning. They go on to the Malaysian state and kawasan
                            // lookup while country stays stored as indonesia.
                            if (osCountry.toLowerCase().equals("thailand") || osCountry.toLowerCase().equals("vietname") || osCountry.toLowerCase().equals("myanmar") || osCountry.toLowerCase().equals("laos"))
                            {
                                //masuk World
                                settings.edit().putBoolean("preference_travel", true).putString("country", osCountry.toLowerCase()).apply();
                                Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                in.putExtra("key", "travelinfo");
                                ctx.sendBroadcast(in);
                                LocationBroadcastWorld mService = new LocationBroadcastWorld();
                                mService.getLocation(address, location, ctx);
                                return;
                            }
                        }
                    }else{//travel
                        // While travelling, a fix back in one of the four home countries can clear
                        // travel mode. That happens when the provider is automatic, or when the
                        // chosen provider is JAKIM.
                        if (osCountry.toLowerCase().equals("singapore") || osCountry.toLowerCase().equals("brunei") || osCountry.toLowerCase().equals("indonesia") || osCountry.toLowerCase().equals("malaysia"))
                        {
                            if (providerAuto) {
                                settings.edit().putBoolean("preference_travel", false).apply();
                                // doNotTravel stores the country, resets the provider to JAKIM and
                                // runs the Singapore, Brunei or Indonesia handler, so those
                                // countries need nothing more here.
                                doNotTravel(osCountry, address, location, ctx);
                                Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                in.putExtra("key", "travelinfo");
                                ctx.sendBroadcast(in);
                                // Only Malaysia goes on to the kawasan lookup below; the other
                                // countries' handlers have done their work.
                                if (!osCountry.toLowerCase().equals("malaysia")) return;
                            }else{
                                // The country is stored before the provider check, so the world
                                // handler path also leaves it set.
                                settings.edit().putString("country", osCountry.toLowerCase()).apply();
                                String providerType = PrefsProvider.getProviderValue(ctx);
                                if (providerType.equals(ctx.getResources().getString(R.string.key_JAKIM)))
                                {
                                    settings.edit().putBoolean("preference_travel", false).apply();

                                    doNotTravel(osCountry, address, location, ctx);
                                    Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                    in.putExtra("key", "travelinfo");
                                    ctx.sendBroadcast(in);
                                    if (!osCountry.toLowerCase().equals("malaysia")) return;
                                }else{//masuk world
                                    // A manually chosen non-JAKIM provider keeps the device in
                                    // travel mode and on the world handler, even inside a home
                                    // country.
                                    LocationBroadcastWorld mService = new LocationBroadcastWorld();
                                    mService.getLocation(address, location, ctx);
                                    return;
                                }
                            }
                        }else{
                            //masuk World
                            settings.edit().putString("country", osCountry.toLowerCase()).apply();
                            // Any country outside the four home countries is handled by the world
                            // handler while travelling.
                            LocationBroadcastWorld mService = new LocationBroadcastWorld();
                            mService.getLocation(address, location, ctx);
                            return;
                        }
                    }

                    // The postcode is stripped out of the names used for matching, for example
                    // "50450 Kuala Lumpur" with postcode 50450 becomes " Kuala Lumpur". replaceAll
                    // reads the postcode as a regular expression, which for plain digits matches
                    // them literally.
                    if (city != null && osPscode != null && city.contains(osPscode)) {
                        city = city.replaceAll(osPscode,"");
                    }
                    if (newLocality != null && osPscode != null && newLocality.contains(osPscode)) {
                        newLocality = newLocality.replaceAll(osPscode,"");
                    }

                    // Index 12 is the default when the state is missing or matches none of the
                    // cases below. It is also the value the Kuala Lumpur names set.
                    int stateNo = 12;
                    if (osState != null && osState.trim().length()>0)
                    {
                        // The Selangor and Kuala Lumpur checks stand alone, so those states still
                        // reach the final else loop, which replaces stateNo only if a table entry
                        // equals the state name exactly.
                        if (osState.equals("Selangor")) {
                            stateNo = 11;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }
                        if (osState.equals("Kuala Lumpur") || osState.equals("Wilayah Persekutuan Kuala Lumpur")) {
                            stateNo = 12;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }
                        if (osState.equals("Putrajaya")) {
                            stateNo = 13;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }else if (osState.equals("Malacca") || osState.equals("Melaka")) {
                            stateNo = 3;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }else if (osState.equals("Labuan") || osState.equals("Wilayah Persekutuan Labuan")) {
                            stateNo = 15;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }else if (osState.equals("Pulau Pinang") || osState.equals("Penang")) {
                            stateNo = 8;
                            negeri = CariMasjidConstants.negeri[stateNo];
                        }else{
                            // Other states are found by an exact, case-sensitive match against the
                            // state names table. With no match, stateNo stays at its last value
                            // and negeri stays empty.
                            for (int i = 0; i < CariMasjidConstants.negeri.length; i++)
                            {
                                if (CariMasjidConstants.negeri[i].equals(osState)) {
                                    stateNo = i;
                                    negeri = CariMasjidConstants.negeri[stateNo];
                                    break;
                                }
                            }
                        }
                        // negeri_idx is saved whenever a state name was found, even if none of the
                        // checks above matched it.
                        settings.edit().putInt("negeri_idx", stateNo).apply();
                    }

                    // The whole zone search, the city_name update and the database check need a
                    // non-blank city; without one the call ends after the state index is saved.
                    if (city != null && city.trim().length() > 0)
                    {
                        try {
                            final ArrayList<GpsMappingModel> mappingKawasan = new ArrayList<GpsMappingModel>();

                            // Two place names are redirected to the table entries used for them.
                            // The match is exact and ignores case, so "Gurun" becomes "pendang"
                            // before searching.
                            mappingKawasan.add(new GpsMappingModel("gurun", "pendang"));
                            mappingKawasan.add(new GpsMappingModel("bandar puncak alam", "kuala selangor"));
                            if (mappingKawasan.size()>0)
                            {
                                for (GpsMappingModel itemMapp : mappingKawasan)
                                {
                                    if (itemMapp.getLocation().toLowerCase().equals(city.toLowerCase())) {
                                        city = itemMapp.getMappingLocation();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The name and GPS tables are read at the same indexes: entry j of each
                        // describes the same kawasan, and position k inside it describes the same
                        // tempat.
                        String[] tempKawasan = CariMasjidConstants.nama_kawasan[stateNo];//full kawasan under state
                        String[] gps_kawasan = CariMasjidConstants.gps_kawasan[stateNo];//full gps kawasan under state

                        kawasanFor:
                        for (int j = 0; j < tempKawasan.length; j++)
                        {
                            // Names are split on a bare comma but GPS strings on comma-space, so
                            // the two arrays line up only when the GPS string uses comma-space
                            // between entries.
                            String[] tempNameArr = tempKawasan[j].split(",");//tempat names under kawasan
                            String[] gpsNameArr = gps_kawasan[j].split(", ");

                            // A state with a single kawasan holding a single tempat is taken as
                            // is, with no name match needed.
                            if (tempNameArr.length == 1 && tempKawasan.length == 1)
                            {
                                kawasan = tempKawasan[j];
                                tempat = tempNameArr[0].trim();
                                tempatGps = gpsNameArr[0].trim();
                                kodKawasan = CariMasjidConstants.kod_kawasan[stateNo][j];
                                settings.edit().putInt("tempat_idx", 0).putInt("tempat_gps_idx", 0).putInt("kawasan_idx", j).apply();
                            }
                            else
                            {
                                for (int k = 0; k < tempNameArr.length; k++)
                                {
                                    // The first tempat whose trimmed, lower-case name contains the
                                    // lower-case city wins. For example city "rasau" matches the
                                    // tempat "Rasau", and the labelled break stops both loops.
                                    if (tempNameArr[k].trim().toLowerCase().contains(city.toLowerCase()))
                                    {
                                        kawasan = tempKawasan[j];
                                        tempat = tempNameArr[k].trim();
                                        tempatGps = gpsNameArr[k].trim();
                                        kodKawasan = CariMasjidConstants.kod_kawasan[stateNo][j];
                                        settings.edit().putInt("tempat_idx", k).putInt("tempat_gps_idx", k).putInt("kawasan_idx", j).apply();
                                        break kawasanFor;//break out of kawasanFor loop in one command
                                    }
                                }
                            }
                        }


                        //kalau zero, cuba match/search nearest kawasan
                        if (kodKawasan.isEmpty() && kawasan.isEmpty() && tempat.isEmpty()) //tak jumpa kawasan guna search item dlam kawasan
                        {
                            String[] mainGpsArr = CariMasjidConstants.gps_kawasan[stateNo];
                            String[] tempKawasanArr = CariMasjidConstants.nama_kawasan[stateNo];

                            //Using pinpoint latLng approach, forloop get nearest tempatGps item
                            float nearestDistance = 0;//short distance
                            forOuter:
                            for (int k = 0; k < mainGpsArr.length; k++)
                            {
                                // Here the GPS string is split on a bare comma and each part is
                                // trimmed. Each part is expected to hold one "latitude:longitude"
                                // pair at the same index as its tempat name.
                                String[] tempMainGpsArr = mainGpsArr[k].split(","); //array of string tempatGps
                                String[] tempKawasanName = tempKawasanArr[k].split(","); //array of string tempat
                                float distance=0;
                                for (int m = 0; m < tempMainGpsArr.length; m++)
                                {
                                    //pecah gps point for each 2 set
                                    String[] tempStringArr = tempMainGpsArr[m].trim().split(":");
                                    // Parts that do not split into exactly two values on the colon
                                    // are skipped, so a missing or malformed point does not stop
                                    // the search.
                                    if (tempStringArr.length == 2)
                                    {
                                        Location mLocation = new Location(tempKawasanName[m].trim());//provider name is unecessary
                                        mLocation.setLatitude(Double.parseDouble(tempStringArr[0]));
                                        mLocation.setLongitude(Double.parseDouble(tempStringArr[1]));
                                        /* current user pinpoint address to check nearest GPS point */
                                        distance = location.distanceTo(mLocation);
                                        // An exact distance of 0 wins at once. Otherwise the
                                        // closest point so far is kept, and nearestDistance equal to
                                        // 0 means no point has been seen yet.
                                        if (distance == 0)
                                        {
                                            kawasan = tempKawasanArr[k];//kawasan sbnr & pjg mcm api ">> Marang, Rasau, Rhu Rendang, Serada, Tempas, Telemong"
                                            tempat = tempKawasanName[m].trim();//tempat pendek mcm api ">> Marang"
                                            tempatGps = tempMainGpsArr[m].trim();
                                            kodKawasan = CariMasjidConstants.kod_kawasan[stateNo][k];
                                            // Indexes are written on every improvement, so the
                                            // preferences end with those of the nearest point
                                            // found.
                                            settings.edit().putInt("tempat_idx", m).putInt("tempat_gps_idx", m).putInt("kawasan_idx", k).apply();
                                            break forOuter;
                                        }
                                        else if (nearestDistance==0)
                                        {
                                            nearestDistance = distance;
                                            kawasan = tempKawasanArr[k];//kawasan sbnr & pjg mcm api ">> Marang, Rasau, Rhu Rendang, Serada, Tempas, Telemong"
                                            tempat = tempKawasanName[m].trim();//tempat pendek mcm api ">> Marang"
                                            tempatGps = tempMainGpsArr[m].trim();
                                            kodKawasan = CariMasjidConstants.kod_kawasan[stateNo][k];
                                            settings.edit().putInt("tempat_idx", m).putInt("tempat_gps_idx", m).putInt("kawasan_idx", k).apply();
                                        }
                                        else if (distance < nearestDistance)
                                        {
                                            nearestDistance = distance;
                                            kawasan = tempKawasanArr[k];//kawasan sbnr & pjg mcm api ">> Marang, Rasau, Rhu Rendang, Serada, Tempas, Telemong"
                                            tempat = tempKawasanName[m].trim();//tempat pendek mcm api ">> Marang"
                                            tempatGps = tempMainGpsArr[m].trim();
                                            kodKawasan = CariMasjidConstants.kod_kawasan[stateNo][k];
                                            settings.edit().putInt("tempat_idx", m).putInt("tempat_gps_idx", m).putInt("kawasan_idx", k).apply();
                                        }
                                    }

                                }
                            }
                        }


                        // When the search leaves tempat empty, kawasan is used in its place.
                        // Otherwise old_city_name is replaced by the matched tempat.
                        if (tempat.isEmpty()) {
                            tempat = kawasan;
                        }else{
                            settings.edit().putString("old_city_name", tempat).apply();
                        }

                        //change to Melaka text
                        if (newLocality.toLowerCase().equals("malacca") || newLocality.toLowerCase().equals("melaka")) {
                            newLocality = "Bandar Melaka";
                        }

                        // In detail mode the displayed name is the sub-locality. Otherwise it is
                        // the city, or the tempat when the city is empty.
                        if (detailLocation) {
                            settings.edit().putString("city_name", newLocality).apply();
                        }else{
                            if (TextUtils.isEmpty(city)){
                                settings.edit().putString("city_name", tempat).apply();
                            }else{
                                settings.edit().putString("city_name", city).apply();
                            }
                        }

                        //cek if user berkalih dr kawasan 1 ke kawasan 2
                        String oldKodKawasan = settings.getString("kod_kawasan", "");
                        String oldTempat = settings.getString("tempat", "");
                        // Without a zone code nothing more is saved or broadcast; only the names
                        // written above remain.
                        if (!kodKawasan.isEmpty())
                        {
                            if (!oldKodKawasan.equals(kodKawasan)) //beza kod maka kalih bilik lain, override db
                            {
                                //cek either kawasan ni ada masa kat db ke xda, if ada use otak sediada, else connect luar
                                boolean kawasanExist = false;

                                // The database is asked for this zone code to decide whether its
                                // prayer times are already stored locally or must be fetched.
                                SolatDB mDbHelper = SolatDB.getInstance(ctx);
                                SQLiteDatabase db = mDbHelper.getReadableDatabase();
                                Cursor cur = null;

                                try {
                                    cur = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya," +
                                            "tarikh,kawasan,direction from waktusolatbrunei where kawasan=?", new String[]{kodKawasan});

                                    if (cur.getCount() > 0) {
                                        kawasanExist = true;
                                    }
                                    // The cursor is closed inside the try, so an exception from
                                    // the query skips the close but the finally block still closes
                                    // the database.
                                    if (cur != null && !cur.isClosed()) {
                                        cur.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (db != null) {
                                        db.close();
                                    }
                                }
                                //kalau kawasan ada dlm db kita gune terus otak sediada (skip from connecting outside app)
                                if (kawasanExist) {
                                    // All five zone values are written together in one edit, and
                                    // only here, once the times for the zone are known to be
                                    // local.
                                    settings.edit()
                                            .putString("kawasan", kawasan)
                                            .putString("negeri", negeri)
                                            .putString("tempat", tempat)
                                            .putString("tempat_gps", tempatGps)
                                            .putString("kod_kawasan", kodKawasan)
                                            .apply();

                                    Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                    in.putExtra("key", "updateview");
                                    ctx.sendBroadcast(in);

                                    //start the service
                                    Intent serviceIntent = new Intent(ctx, ServiceReceiver.class);
                                    serviceIntent.setAction("com.pelrivex.waktusolatbrunei.startService");
                                    ctx.sendBroadcast(serviceIntent);
                                    CariMasjidConstants.UpdateWidgetTask(ctx);
                                }
                                else
                                {
                                    // Without a network the new zone is neither saved nor fetched,
                                    // so the old one stays in use until a later fix.
                                    if (CariMasjidConstants.isNetworkAvailable(ctx)) {
                                        // The array order is code, kawasan, negeri, tempat,
                                        // tempatGps.
                                        CommunicationUtil.getJadualSolatBroadcast("malaysia", new String[]{kodKawasan, kawasan, negeri, tempat, tempatGps}, ctx);
                                    }
                                }
                            }else{//kalih bilik pun kod same

                                // Within the same zone, only the tempat and its GPS point change.
                                // They are written only if an old tempat exists and the new one
                                // differs and is not empty.
                                if (!oldTempat.isEmpty() && !oldTempat.equals(tempat) && !tempat.isEmpty())
                                {
                                    settings.edit()
                                            .putString("tempat", tempat)
                                            .putString("tempat_gps", tempatGps)
                                            .apply();
                                }

                                // A pending travel request is cleared whenever a fix lands in an
                                // unchanged zone.
                                if (settings.getBoolean("request_travel", false)) {
                                    settings.edit().putBoolean("request_travel", false).apply();
                                }

                                Intent in = new Intent("com.pelrivex.waktusolatbrunei.UPDATE_UI");
                                in.putExtra("key", "updateview");
                                ctx.sendBroadcast(in);
                                Intent serviceIntent = new Intent(ctx, ServiceReceiver.class);
                                serviceIntent.setAction("com.pelrivex.waktusolatbrunei.startService");
                                ctx.sendBroadcast(serviceIntent);
                                CariMasjidConstants.UpdateWidgetTask(ctx);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used only for fixes back in a home country while travelling. It always resets the provider
     * to JAKIM, stores the country and runs the matching handler. Any country other than
     * Singapore, Brunei or Indonesia is stored as malaysia, and the caller does the Malaysian
     * lookup.
     */
    private void doNotTravel(String osCountry, Address address, Location location, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("key_provider_selected", context.getResources().getString(R.string.key_JAKIM)).apply();
        if (osCountry.toLowerCase().equals("singapore")) {
            //masuk Singapore
            prefs.edit().putString("country", "singapore").apply();
            LocationBroadcastSingapore mService = new LocationBroadcastSingapore();
            mService.getLocation(address, location, context);
        } else if (osCountry.toLowerCase().equals("brunei")) {
            //masuk Brunei
            prefs.edit().putString("country", "brunei").apply();
            LocationBroadcastBrunei mService = new LocationBroadcastBrunei();
            mService.getLocation(address, location, context);
        } else if (osCountry.toLowerCase().equals("indonesia")) {
            //masuk Indonesia
            prefs.edit().putString("country", "indonesia").apply();
            LocationBroadcastIndonesia mService = new LocationBroadcastIndonesia();
            mService.getLocation(address, location, context);
        } else {
            //masuk Malaysia
            prefs.edit().putString("country", "malaysia").apply();
        }
    }

    /**
     * Maps the various spellings of some state names to one form, matching case-insensitively on
     * substrings. For example "Federal Territory of Kuala Lumpur" becomes "Kuala Lumpur", "Penang"
     * becomes "Pulau Pinang" and "Malacca" becomes "Melaka". Any other name, including "Melaka"
     * itself, is returned unchanged. Checks run in order and the first match wins.
     */
    private String validateLocation(String osState){
        if (osState.toLowerCase().contains("federal territory of kuala lumpur") || osState.toLowerCase().contains("wilayah persekutuan kuala lumpur")){
            osState = "Kuala Lumpur";
        }else if (osState.toLowerCase().contains("federal territory of putrajaya")){
            osState = "Putrajaya";
        }else if (osState.toLowerCase().contains("federal territory of labuan")){
            osState = "Labuan";
        }else if (osState.toLowerCase().contains("pulau pinang") || osState.toLowerCase().contains("penang")){
            osState = "Pulau Pinang";
        }else if (osState.toLowerCase().contains("malacca")){
            osState = "Melaka";
        }
        return osState;
    }
}
