package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.AsyncEmitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Where the app's location comes from: one fix of the fused location provider (GpsFusedLocation)
 * or, unless a new one is forced, the last fix while it is recent. The Observable fails with
 * SecurityException without the location permission, LocationDisabledException while location is
 * off (its Status holds the resolution that turns it on) and LocationTimeoutException when no fix
 * comes in time. Everything arrives on the main thread.
 */
public class LocationRepository {

    /**
     * The search waits 30 s for a fresh fix before failing with LocationTimeoutException.
     */
    private static final long TIMEOUT = 30 * 1000;
    /**
     * A fix younger than 60 s is reused unless a new one is forced.
     */
    private static final long LAST_LOCATION_MAX_AGE = 60 * 1000;

    private GpsFusedLocation mGpsFusedLocation;
    private HiddenPreferences mHiddenPreferences;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LocationRepository(Context context, HiddenPreferences hiddenPreferences) {
        mGpsFusedLocation = new GpsFusedLocation(null, context.getApplicationContext());
        mHiddenPreferences = hiddenPreferences;
    }

    public Observable<Location> getLocation(boolean force) {
        Location last = mHiddenPreferences.getLastLocation();
        // A fix stamped ahead of the clock gives a negative age, so it also counts as fresh.
        if (!force && last != null && System.currentTimeMillis() - last.getTime() < LAST_LOCATION_MAX_AGE) {
            return Observable.just(last);
        }
        // Updates are requested every 5 s, but take(1) below keeps only the first.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000);
        // Whichever speaks first wins: a fix or an error of the fused location, or the timeout.
        Observable<Location> timeout = Observable.fromEmitter(new Action1<AsyncEmitter<Location>>() {
            @Override
            public void call(final AsyncEmitter<Location> emitter) {
                final Runnable noFix = new Runnable() {
                    @Override
                    public void run() {
                        emitter.onError(new LocationTimeoutException());
                    }
                };
                // The timeout is posted on the main looper, so its error arrives on the main
                // thread.
                mMainHandler.postDelayed(noFix, TIMEOUT);
                // Once the fused fix wins, or the subscriber leaves, the pending timeout is
                // removed so that no late error fires.
                emitter.setCancellation(new AsyncEmitter.Cancellable() {
                    @Override
                    public void cancel() {
                        mMainHandler.removeCallbacks(noFix);
                    }
                });
            }
        }, AsyncEmitter.BackpressureMode.NONE);
        // amb follows whichever source speaks first and drops the other. take(1) then completes
        // after that first fix.
        return Observable.amb(mGpsFusedLocation.getLocation(request), timeout).take(1);
    }
}
