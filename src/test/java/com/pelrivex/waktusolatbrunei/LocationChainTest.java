/*
 * Runs the location chain from the startGps broadcast through to stored preferences and timetable
 * rows, for places in Brunei, Singapore, Malaysia, Indonesia and Japan. fixAt gives the shadow
 * LocationManager a position, sets the one address every Geocoder returns, sends the broadcast and
 * idles the main looper; each test then reads preferences and counts the zone's rows. setUp grants
 * fine location, runs AsyncTasks inline, starts the server and empties the timetable. tearDown
 * restores the default time zone and locale, which two tests change.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.pelrivex.server.SolatServer;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The startGps alarm's receiver takes a fix from the LocationManager; the Geocoder places it at an
 * address; the address is turned into a zone whose times come from the stand-in server or, outside
 * the region, from JadualSolatWorld.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationChainTest.AnsweringGeocoder.class)
public class LocationChainTest {

    /**
     * Robolectric's Geocoder, answering every Geocoder the code makes (ShadowGeocoder's answer is
     * set per instance, and CityRequest makes its own).
     */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * The field is static, so every Geocoder instance returns the same list; fixAt sets it
         * before each broadcast.
         */
        static List<Address> answer;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available on the device.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored, so the same list is returned for any
            // point.
            return answer;
        }
    }

    private Application app;
    private SharedPreferences prefs;
    /**
     * Both defaults are captured when the instance is built; JUnit builds a new instance for every
     * test, so tearDown restores the values each test started with.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Granted so the receiver is allowed to read location from the LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SolatServer.start(app.getString(R.string.server_url));
        // Only the timetable is emptied, since days counts that table's rows by zone.
        SolatDB.getInstance(app).getWritableDatabase().delete("waktusolatbrunei", null, null);
    }

    @After
    public void tearDown() {
        SolatServer.stop();
        TimeZone.setDefault(timeZone);
        Locale.setDefault(locale);
        SolatDB.getInstance(app).getWritableDatabase().delete("waktusolatbrunei", null, null);
    }

    /** The device is at the given point, which the Geocoder names; then the startGps alarm fires. */
    private void fixAt(double latitude, double longitude, String locality, String adminArea, String country) {
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // The GPS provider is enabled before a location is simulated on it.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The reading is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(fix);

        Address address = new Address(Locale.ENGLISH);
        address.setLocality(locality);
        address.setAdminArea(adminArea);
        address.setCountryName(country);
        // The address line is formed as "locality, country", for example "Jerudong, Brunei".
        address.setAddressLine(0, locality + ", " + country);
        AnsweringGeocoder.answer = Collections.singletonList(address);

        // The explicit component sends the broadcast straight to GpsReceiver.
        app.sendBroadcast(new Intent(app, GpsReceiver.class).setAction("com.pelrivex.waktusolatbrunei.startGps"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int days(String kod) {
        try (Cursor c = SolatDB.getInstance(app).getReadableDatabase().rawQuery(
                "select tarikh from waktusolatbrunei where kawasan = ?", new String[]{kod})) {
            return c.getCount();
        }
    }

    @Test
    public void fixInBandarSeriBegawanStoresTheBruneiZoneWithItsTimetable() {
        fixAt(4.8903, 114.9401, "Bandar Seri Begawan", "Brunei-Muara", "Brunei");

        assertEquals("b01", prefs.getString("kod_kawasan", ""));
        assertEquals("Bandar Seri Begawan", prefs.getString("tempat", ""));
        // Brunei's place is saved at index 0 of negeri_idx.
        assertEquals(0, prefs.getInt("negeri_idx", -1));
        // A Brunei zone gets one row for every day of the current month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days("b01"));
    }

    /** A place its district's names do not list is placed at the district's nearest point. */
    @Test
    public void fixInAnUnlistedBruneiPlaceStoresTheNearestPlace() {
        fixAt(4.9358, 114.8289, "Jerudong", "Brunei-Muara", "Brunei");

        assertEquals("b01", prefs.getString("kod_kawasan", ""));
        // Sengkurong is stored although the Geocoder only returned Jerudong.
        assertEquals("Sengkurong", prefs.getString("tempat", ""));
    }

    @Test
    public void fixInSingaporeStoresItsOneZoneWithItsTimetable() {
        fixAt(1.2903, 103.8519, "Singapore", "Central Singapore", "Singapore");

        assertEquals("singapore", prefs.getString("country", ""));
        assertEquals("s01", prefs.getString("kod_kawasan", ""));
        assertEquals("1.3:103.8", prefs.getString("tempat_gps", ""));
        // Requiring more than 27 rows accepts a full month of any length, down to February's 28.
        assertTrue(days("s01") > 27);
    }

    /** Back from travelling, Malaysia goes on to its own zones where the other countries stop. */
    @Test
    public void fixInKualaLumpurAfterTravellingStoresAMalaysianZone() {
        // Travel mode is switched on beforehand, so the assertion below shows that a Malaysian
        // reading turns it off.
        prefs.edit().putBoolean("preference_travel", true).apply();

        fixAt(3.1478, 101.6953, "Kuala Lumpur", "Federal Territory of Kuala Lumpur", "Malaysia");

        assertFalse(PrefsLocation.getTravel(app));
        assertEquals("malaysia", prefs.getString("country", ""));
        assertEquals("sgr03", prefs.getString("kod_kawasan", ""));
        assertTrue(days("sgr03") > 27);
    }

    /** The same with JAKIM chosen by hand rather than automatically. */
    @Test
    public void fixInKualaLumpurAfterTravellingWithJakimChosenStoresAMalaysianZone() {
        // The provider is chosen by hand as JAKIM, not left on automatic.
        prefs.edit().putBoolean("preference_travel", true).putBoolean("key_provider_auto", false)
                .putString("key_provider_selected", app.getString(R.string.key_JAKIM)).apply();

        fixAt(3.1478, 101.6953, "Kuala Lumpur", "Federal Territory of Kuala Lumpur", "Malaysia");

        assertFalse(PrefsLocation.getTravel(app));
        assertEquals("sgr03", prefs.getString("kod_kawasan", ""));
    }

    /** A phone set to Indonesian writes decimals with a comma; the Geocoder is still asked. */
    @Test
    public void fixInJakartaOnAnIndonesianPhoneStoresAnIndonesianZone() {
        // Under this locale 1.5 is formatted as "1,5"; tearDown puts the old locale back.
        Locale.setDefault(new Locale("in", "ID"));

        fixAt(-6.1754, 106.8272, "Jakarta", "Special Capital Region of Jakarta", "Indonesia");

        assertEquals("indonesia", prefs.getString("country", ""));
        assertEquals("Jakarta", prefs.getString("negeri", ""));
        // The test does not fix the Indonesian zone code, so it reads the code back from
        // preferences and counts that zone's rows.
        assertTrue(days(prefs.getString("kod_kawasan", "")) > 27);
    }

    @Test
    public void fixOutsideTheRegionTurnsTravelOnWithTimesComputedThere() {
        // Tokyo's time zone is set so the computed times are Tokyo's local times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));

        fixAt(35.6895, 139.6917, "Tokyo", "Tokyo", "Japan");

        assertTrue(PrefsLocation.getTravel(app));
        assertEquals("japan", prefs.getString("country", ""));
        assertEquals("Tokyo", prefs.getString("kod_kawasan", ""));
        // A zone computed outside the region gets 10 rows, not a full month.
        assertEquals(10, days("Tokyo"));
        // Today's row, as the main screen reads it: Tokyo's noon prayer falls between 11:20 and 12:00.
        Prayers today = DBPreferences.getPrayerTimes(app, Calendar.getInstance());
        assertTrue(today.getZohor(), today.getZohor().matches("11:[2-5]\\d"));
    }
}
