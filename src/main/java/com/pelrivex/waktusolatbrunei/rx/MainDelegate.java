/*
 * Finds the user's location and reports it to a single MainHandler. With automatic location off,
 * it passes the stored preferred location straight on. With it on, it subscribes to
 * LocationRepository for one position, reports the bare position, then looks up its address and
 * reports it again with the first address. setHandler should come before startLocationListener,
 * because every report is dropped while the handler is null.
 */
package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.pelrivex.waktusolatbrunei.CityDelegateAsync;
import com.pelrivex.waktusolatbrunei.CityRequest;
import com.pelrivex.waktusolatbrunei.WaktuSolatApp;

import java.util.List;

import rx.functions.Action1;

/**
 * Finds the location for its MainHandler. While automatic location is on, it takes a fix from
 * LocationRepository and hands it on through CityRequest to CityDelegateAsync, which places it in
 * its zone; otherwise it reports the preferred location. Works on the application context, as
 * LocationDetector does.
 */
public class MainDelegate {

    private Context mContext;
    private LocationPreferences mLocationPreferences;
    private LocationRepository mLocationRepository;
    private MainHandler mHandler;

    public MainDelegate(HiddenPreferences hiddenPreferences, LocationPreferences locationPreferences) {
        // Needs WaktuSolatApp.onCreate to have run, since getInstance is null before that; the
        // application context outlives any screen that creates this delegate.
        mContext = WaktuSolatApp.getInstance().getApplicationContext();
        mLocationPreferences = locationPreferences;
        mLocationRepository = new LocationRepository(mContext, hiddenPreferences);
    }

    public void setHandler(MainHandler handler) {
        mHandler = handler;
    }

    public void startLocationListener() {
        if (!mLocationPreferences.isUsingAutomaticLocation()) {
            Location preferred = mLocationPreferences.getPreferredLocation();
            // With no stored preferred location, or no handler, nothing is reported at all, not
            // even an error.
            if (preferred != null && mHandler != null) {
                mHandler.handleLocation(preferred);
            }
            return;
        }
        // false lets a cached position younger than a minute be reused instead of starting the
        // fused provider again.
        mLocationRepository.getLocation(false).subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                if (mHandler != null) {
                    mHandler.handleLocation(location);
                }
                new CityRequest(mContext, location, new CityDelegateAsync() {
                    @Override
                    public void onCityFetched(List<Address> addresses, Location loc, Context ctx) {
                        // The super call runs first, so CityDelegateAsync places the position in
                        // its zone before the handler hears the address.
                        super.onCityFetched(addresses, loc, ctx);
                        // A null or empty address list leaves the handler with only the earlier
                        // bare-position report.
                        if (mHandler != null && addresses != null && !addresses.isEmpty()) {
                            mHandler.handleLocation(loc, addresses.get(0));
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // A missing permission, location switched off and the 30-second timeout all end up
                // here.
                if (mHandler != null) {
                    mHandler.handleError(error);
                }
            }
        });
    }
}
