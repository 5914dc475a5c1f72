/*
 * Checks that LocationRepository.getLocation(true) reports turned-off location through the
 * observable's error path. Permission is granted but both the GPS and network providers are
 * disabled. The test expects exactly one error, a LocationDisabledException whose Status carries a
 * resolution, so a caller has something to start to ask the user to turn location on.
 */
package com.pelrivex.waktusolatbrunei.rx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {

    @Test
    public void withLocationOffTheFixFailsWithTheSettingsResolution() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // Both providers are off, so no source of fixes is available.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        final List<Throwable> errors = new ArrayList<>();
        // onNext ignores fixes; only errors are collected.
        new LocationRepository(app, new HiddenPreferences(app)).getLocation(true).subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                errors.add(error);
            }
        });
        // Delivers whatever was posted to the main looper before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // The list is put in the message so an unexpected error type or count shows in the
        // failure.
        assertTrue(errors.toString(), errors.size() == 1 && errors.get(0) instanceof LocationDisabledException);
        assertNotNull(((LocationDisabledException) errors.get(0)).getStatus().getResolution());
    }
}
