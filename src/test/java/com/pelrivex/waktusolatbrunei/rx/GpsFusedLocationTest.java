/*
 * Checks that GpsFusedLocation turns device location fixes into an Rx observable. With
 * fine-location permission granted and the GPS provider enabled, it subscribes to getLocation and
 * feeds simulated fixes through the shadow LocationManager. The first fix must reach the
 * subscriber with its coordinates intact; after unsubscribing, a later fix must not arrive.
 */
package com.pelrivex.waktusolatbrunei.rx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class GpsFusedLocationTest {

    @Test
    public void locationOfTheDeviceReachesTheObservableUntilUnsubscribed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final List<Location> received = new ArrayList<>();
        Subscription subscription = new GpsFusedLocation(null, app)
                .getLocation(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        received.add(location);
                    }
                });
        // Runs whatever the subscription posted to the main looper, so the listener is in place
        // before the first fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        locationManager.simulateLocation(fix(4.8903, 114.9401));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one delivery: the single simulated fix, not repeated.
        assertEquals(1, received.size());
        assertEquals(4.8903, received.get(0).getLatitude(), 1e-9);
        assertEquals(114.9401, received.get(0).getLongitude(), 1e-9);

        subscription.unsubscribe();
        // A second fix with other coordinates; the count staying at 1 shows unsubscribe stopped
        // delivery.
        locationManager.simulateLocation(fix(1.3521, 103.8198));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
