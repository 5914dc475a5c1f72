/*
 * Runs each CommunicationUtil request against a SolatServer that setUp starts before every test,
 * then checks what the request wrote to the SolatDB tables and preferences and which broadcast it
 * sent. Because AsyncTask work runs inline, a request's network part finishes inside the call, and
 * idling the main looper delivers its result step. The helper last returns the newest broadcast of
 * an action. serverSetting reads the properties file the server answers from, so those
 * expectations follow that file instead of fixed literals.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.pelrivex.server.SolatServer;

import java.io.FileReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each call against the stand-in server started on the address R.string.server_url names. The
 * requests' background work runs at once on the test thread and their results when the main
 * looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationUtilTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tasks given to the executor run synchronously, so doInBackground completes before the
        // CommunicationUtil call returns; only the main-thread result step waits for the looper to
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SolatServer.start(app.getString(R.string.server_url));
        // Clearing at the start as well as at the end also removes rows left in the shared helper
        // by test classes that do not clean up, such as DBUtilTest.
        clearTables();
    }

    @After
    public void tearDown() {
        SolatServer.stop();
        clearTables();
    }

    /** SolatDB's one helper outlives each test's application, and its rows with it. */
    private void clearTables() {
        SQLiteDatabase db = SolatDB.getInstance(app).getWritableDatabase();
        db.delete("waktusolatbrunei", null, null);
        db.delete("tazkirah", null, null);
    }

    @Test
    public void timetableFillsThisMonthAndSendsUpdating() {
        CommunicationUtil.getJadualSolat("brunei", "b01", app);
        // Idling runs the posted result step, which is what stores the rows and sends the
        // UPDATE_UI broadcast checked below.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar now = Calendar.getInstance();
        // tarikh is stored as "dd-MM-yyyy", so for March 2024 the LIKE pattern is "%-03-2024" and
        // matches every day of that month; Locale.US keeps the digits ASCII whatever the default
        // locale is.
        String month = new SimpleDateFormat("MM-yyyy", Locale.US).format(now.getTime());
        try (Cursor c = SolatDB.getInstance(app).getReadableDatabase().rawQuery(
                "select tarikh, subuh, dhuha, isya from waktusolatbrunei where kawasan = ? and tarikh like ? order by tarikh",
                new String[]{"b01", "%-" + month})) {
            // One row per calendar day, for example 29 for February 2024 and 31 for March.
            assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), c.getCount());
            c.moveToFirst();
            // Ordering a "dd-MM-yyyy" string sorts by day first, which is chronological inside a
            // single month, so the first row is day 01.
            assertEquals("01-" + month, c.getString(0));
            // Subuh and dhuha stored as "H:mm", isya turned to the 24-hour clock.
            assertTrue(c.getString(1), c.getString(1).matches("[45]:\\d\\d"));
            assertTrue(c.getString(2), c.getString(2).matches("6:\\d\\d"));
            assertTrue(c.getString(3), c.getString(3).matches("19:\\d\\d"));
        }
        // This path sends the key "updating", which differs from the key sent by the
        // location-driven request in the next test.
        assertEquals("updating", last(CariMasjidConstants.UPDATE_UI).getStringExtra("key"));
    }

    @Test
    public void zoneFromALocationIsStoredWithItsPlaceAndRedrawn() {
        // Going by the assertions below, the array's first entry is stored as kod_kawasan and its
        // last entry, "lat:lon", is stored as tempat_gps.
        CommunicationUtil.getJadualSolatBroadcast("malaysia",
                new String[]{"sgr03", "Kuala Lumpur", "Selangor, KL dan Putrajaya", "Kuala Lumpur", "3.159970:101.709967"}, app);
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor c = SolatDB.getInstance(app).getReadableDatabase().rawQuery(
                "select zohor, isya, direction from waktusolatbrunei where kawasan = ?", new String[]{"sgr03"})) {
            assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), c.getCount());
            c.moveToFirst();
            // On this path both zohor and isya are stored in 24-hour form.
            assertTrue(c.getString(0), c.getString(0).matches("13:\\d\\d"));
            assertTrue(c.getString(1), c.getString(1).matches("20:\\d\\d"));
            // This path also fills direction, which takes three colon-separated numbers and starts
            // in the 290s.
            assertTrue(c.getString(2), c.getString(2).matches("29\\d:\\d+:\\d+"));
        }
        assertEquals("sgr03", PreferenceManager.getDefaultSharedPreferences(app).getString("kod_kawasan", ""));
        assertEquals("3.159970:101.709967", PreferenceManager.getDefaultSharedPreferences(app).getString("tempat_gps", ""));
        // The key differs from getJadualSolat's plain "updating".
        assertEquals("updatinginitupdateview", last(CariMasjidConstants.UPDATE_UI).getStringExtra("key"));
    }

    @Test
    public void tazkirahTodayIsStoredAndAnnounced() {
        CommunicationUtil.getTazkirahToday(app);
        shadowOf(Looper.getMainLooper()).idle();

        // gotTazkirahToday is true only when a row for today is stored.
        assertTrue(DBUtil.gotTazkirahToday(app));
        assertFalse(DBUtil.getTazkirah(app).get(0).getTitle().isEmpty());
        // Tazkirah results are broadcast on their own "TAZKIRAH_UI" action, not on UPDATE_UI.
        assertEquals("tazkirah", last("TAZKIRAH_UI").getStringExtra("key"));
    }

    @Test
    public void appUpdateSendsTheServersVersion() throws Exception {
        CommunicationUtil.getAppUpdate(app);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = last(CariMasjidConstants.UPDATE_UI);
        assertEquals("checkupdate", intent.getStringExtra("key"));
        // The expected version comes from the server's settings file, so changing that file does
        // not break this test.
        assertEquals(serverSetting("latest_version"), intent.getStringExtra("version"));
    }

    @Test
    public void syncHijriStoresTheServersOffset() throws Exception {
        String key = app.getString(R.string.preference_hijri_offset);
        // The preference is seeded first so the stored value can be seen to come from the server's
        // answer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, "5").apply();

        CommunicationUtil.getSyncHijri("brunei", app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(serverSetting("hijri_offset"), PreferenceManager.getDefaultSharedPreferences(app).getString(key, ""));
        assertEquals("synchijri", last(CariMasjidConstants.UPDATE_UI).getStringExtra("key"));
    }

    @Test
    public void venuesOfTheCategoryComeNearestFirst() {
        final List<Venue> got = new ArrayList<>();
        // 4.58, 114.2 lies in Kuala Belait, so the nearest venue returned is there.
        CommunicationUtil.getVenues(CariMasjidConstants.MASJID_CATID, 4.58, 114.2, app, new CommunicationUtil.ListListener<Venue>() {
            @Override
            public void onListFetched(ArrayList<Venue> list) {
                got.addAll(list);
            }

            @Override
            public void onError() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(got.size() > 1);
        assertEquals("Kuala Belait", got.get(0).getCity());
        for (int i = 1; i < got.size(); i++) {
            // getDistance returns a String, and it is parsed before comparing because text order
            // is wrong for numbers: "10.0" sorts before "9.0".
            assertTrue(Double.parseDouble(got.get(i - 1).getDistance()) <= Double.parseDouble(got.get(i).getDistance()));
            assertTrue(got.get(i).getName().startsWith("Masjid"));
        }
        // The fetched list is also kept in the static CariMasjidConstants.venues, which other code
        // reads.
        assertEquals(got, CariMasjidConstants.venues);
    }

    @Test
    public void withTheServerStoppedNothingIsStoredOrAnnounced() {
        // setUp has already started the server, so it is stopped here so that every request below
        // fails to connect.
        SolatServer.stop();
        // A preset value that a failed sync must leave as it is.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_hijri_offset), "1").apply();

        CommunicationUtil.getJadualSolat("brunei", "b01", app);
        CommunicationUtil.getAppUpdate(app);
        CommunicationUtil.getSyncHijri("brunei", app);
        CommunicationUtil.getTazkirahToday(app);
        shadowOf(Looper.getMainLooper()).idle();

        // null means none of the four requests sent any UPDATE_UI broadcast.
        assertNull(last(CariMasjidConstants.UPDATE_UI));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.preference_hijri_offset), ""));
        assertTrue(DBUtil.getTazkirah(app).isEmpty());
        // The tazkirah screen still hears back, to stop its progress bar.
        assertEquals("error", last("TAZKIRAH_UI").getStringExtra("key"));
        try (Cursor c = SolatDB.getInstance(app).getReadableDatabase().rawQuery("select * from waktusolatbrunei", null)) {
            assertEquals(0, c.getCount());
        }
    }

    /**
     * Broadcasts build up across a test, so this scans all of them in the order they were sent,
     * keeps the last one whose action matches, and returns null when there is none.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private static String serverSetting(String name) throws Exception {
        Properties settings = new Properties();
        // The relative path is resolved against the test process's working directory.
        try (Reader in = new FileReader("stubs/com/pelrivex/server/settings.properties")) {
            settings.load(in);
        }
        return settings.getProperty(name);
    }
}
