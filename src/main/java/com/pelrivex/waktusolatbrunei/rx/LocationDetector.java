/*
 * Builds a MainDelegate from new hidden and location preference objects bound to the application
 * context, registers itself as that delegate's handler, and starts the delegate's location
 * listener when run is called. The three handler callbacks have empty bodies.
 */
package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.pelrivex.waktusolatbrunei.WaktuSolatApp;

public class LocationDetector implements MainHandler {


    MainDelegate mDelegate ;
    Context ctx;

    public LocationDetector() {
        ctx = WaktuSolatApp.getInstance().getApplicationContext();
        mHiddenPreferences = new HiddenPreferences(ctx);
        mLocationPreferences = new LocationPreferences(ctx);
        mDelegate =    new MainDelegate(mHiddenPreferences,mLocationPreferences);
        // The handler must be set before run starts the listener, so that results have a receiver.
        mDelegate.setHandler(this);

    }

    public void run(){
        mDelegate.startLocationListener();
    }

    private HiddenPreferences mHiddenPreferences;
    private LocationPreferences mLocationPreferences;


    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void handleLocation(Location location) {
    }

    @Override
    public void handleLocation(Location location, Address address) {

    }

    /**
     * Releases the preference references and unregisters this object from the delegate; the
     * delegate field itself stays set.
     */
    public void onDestroy() {
        mHiddenPreferences = null;
        mLocationPreferences = null;
        if(mDelegate != null)
            mDelegate.setHandler(null);
    }

}
