/*
 * Receives geocoding results and passes a non-empty address list, with its location, to
 * LocationBroadcastReceiver.doLocation. Errors are ignored.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.List;

public class CityDelegateAsync implements CityResquestListener {

    @Override
    public void onCityFetched(List<Address> addresses, Location location, Context ctx) {
        if((addresses != null) && (addresses.size()!=0)){
            // A null context falls back to the application context.
            if (ctx == null)
                ctx = WaktuSolatApp.getInstance().getApplicationContext();
            new LocationBroadcastReceiver().doLocation(ctx, location, addresses);
        }
    }

    @Override
    public void onError(String apiErrorMessage) {

    }
}
