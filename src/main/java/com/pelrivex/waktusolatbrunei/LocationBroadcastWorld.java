package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

/**
 * Places a fix outside the region (travel mode). The place, named by its locality (or, failing
 * that, its district, state or country), is saved as the zone, and
 * CariMasjidConstants.JadualSolatWorld computes its times into the database under that name,
 * where the screens read the zone's rows, and refreshes the UI, service and widget.
 */
public class LocationBroadcastWorld {

    /**
     * The name falls back from locality to district, state, then country. Any failure is only
     * printed, and nothing is saved or computed after it.
     */
    public void getLocation(Address address, Location loc, final Context context) {
        try {
            String tempat = address.getLocality();
            if (TextUtils.isEmpty(tempat)) {
                tempat = address.getSubAdminArea();
            }
            if (TextUtils.isEmpty(tempat)) {
                tempat = address.getAdminArea();
            }
            if (TextUtils.isEmpty(tempat)) {
                tempat = address.getCountryName();
            }
            tempat = tempat.trim();
            // The state falls back to the place name itself when the address has no admin area.
            String negeri = TextUtils.isEmpty(address.getAdminArea()) ? tempat : address.getAdminArea().trim();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Every zone key gets the same name, because the screens read the rows saved under it.
            // tempat_gps holds "latitude:longitude".
            prefs.edit().putString("kod_kawasan", tempat).putString("kawasan", tempat).putString("negeri", negeri)
                    .putString("tempat", tempat).putString("tempat_gps", loc.getLatitude() + ":" + loc.getLongitude())
                    .putString("city_name", tempat).apply();

            CariMasjidConstants.JadualSolatWorld(context, loc, tempat);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
