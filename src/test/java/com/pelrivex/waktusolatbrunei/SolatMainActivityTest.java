/*
 * Launches SolatMainActivity under Robolectric, with native graphics and a fixed 360x640dp xhdpi
 * screen, against SolatServer started on the app's own server URL. The tests cover first-run
 * picking of negeri, kawasan and tempat; today's times, dates and qibla needle; the sliding grid
 * menu; sharing the times as an image; travel mode; and the tasks run on resume. Before each test
 * the timetable table is cleared and the theme fixed. storePlace seeds the place as the pickers
 * leave it, and start builds the screen and idles the looper. Expected times are read back from
 * the rows the screen stores, through todaysRow, rather than written into the tests.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelrivex.server.SolatServer;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The main screen's jobs, against the stand-in server. Background work runs at once and its
 * results when the main looper idles. The theme is kept to the chosen one (night mode 1), so the
 * hour of the run doesn't restart the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SolatMainActivityTest {

    /**
     * Ordered as todaysRow's columns, so index i of one matches index i of the other.
     */
    private static final int[] TIMES = {R.id.imsak_time, R.id.subuh_time, R.id.syuruk_time, R.id.dhuha_time, R.id.zohor_time,
            R.id.asar_time, R.id.maghrib_time, R.id.isya_time};
    /**
     * Row backgrounds; exactly one is disabled to mark a prayer, which
     * storedPlaceShowsTodaysTimesDatesAndQibla counts.
     */
    private static final int[] ROWS = {R.id.imsakBg, R.id.subuhBg, R.id.syurukBg, R.id.dhuhaBg, R.id.zohorBg, R.id.asarBg,
            R.id.maghribBg, R.id.isyakBg};

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<SolatMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // AsyncTask background work now runs on the calling thread, while its results are still
        // posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A server is started for each test and stopped in tearDown, on the URL the app itself
        // requests.
        SolatServer.start(app.getString(R.string.server_url));
        // With every timetable row deleted, each test begins with no stored times.
        SolatDB.getInstance(app).getWritableDatabase().delete("waktusolatbrunei", null, null);
        ThemeManager.sTheme = CariMasjidConstants.THEME_DEFAULT;
        prefs.edit().putString(app.getString(R.string.preference_night_mode), "1").apply();
    }

    @After
    public void tearDown() {
        SolatServer.stop();
    }

    @Test
    public void firstRunPicksNegeriKawasanAndTempatAndShowsItsTimes() {
        SolatMainActivity activity = start();

        // With no place stored, the first dialog must list exactly the Brunei negeri, in order.
        assertEquals(Arrays.asList(CariMasjidConstants.negeri_brunei), items(dialog()));
        pick("Belait");
        // Belait's one kawasan is taken at once and its places offered; Back shows the kawasan.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of nama_kawasan_brunei is taken to be Belait's list; its first kawasan leads to
        // the place list where Seria is picked.
        pick(CariMasjidConstants.nama_kawasan_brunei[1][0]);
        pick("Seria");

        assertEquals("Belait", prefs.getString("negeri", ""));
        assertEquals("Seria", prefs.getString("tempat", ""));
        assertEquals("b02", prefs.getString("kod_kawasan", ""));
        // Coordinates are stored as "latitude:longitude" with a colon between them.
        assertEquals("4.6:114.333333", prefs.getString("tempat_gps", ""));
        assertEquals(6, prefs.getInt("tempat_idx", -1));
        assertEquals("Seria", text(activity, R.id.txtCityName));
        assertEquals(todaysRow("b02")[1], text(activity, R.id.subuh_time));
    }

    @Test
    public void storedPlaceShowsTodaysTimesDatesAndQibla() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        ShadowSensorManager sensors = addCompass();
        SolatMainActivity activity = start();

        String[] row = todaysRow("b01");
        for (int i = 0; i < TIMES.length; i++) {
            // The first four times are shown as stored; from zohor on they pass through
            // Convert24to12, so a stored "15:36" shows as "3:36".
            String expected = i < 4 ? row[i] : CariMasjidConstants.Convert24to12(row[i], false);
            assertEquals(expected, text(activity, TIMES[i]));
        }
        assertEquals("Bandar Seri Begawan", text(activity, R.id.txtCityName));
        assertEquals(DateFormat.format("d MMMM yyyy", new Date()).toString(), text(activity, R.id.txtGreg));
        assertEquals(CariMasjidConstants.getDayName(), text(activity, R.id.txtWeekDay));
        // The Hijri line must be a one- or two-digit day, an upper-case month, and a year from
        // 1400 to 1499 followed by H.
        assertTrue(text(activity, R.id.txtDate), text(activity, R.id.txtDate).matches("\\d{1,2} [A-Z ]+ 14\\d\\dH"));
        // Counts the disabled backgrounds; exactly one row must be marked.
        int marked = 0;
        for (int id : ROWS) {
            marked += activity.findViewById(id).isEnabled() ? 0 : 1;
        }
        assertEquals(1, marked);
        Kiblat qibla = new Kiblat(4.930028, 114.949951);
        // The needle must turn to the qibla angle plus the declination at these coordinates,
        // within 0.01 degrees.
        assertEquals(qibla.getQiblahAngle() + qibla.getDeclination(), needleFacingNorth(activity, sensors), 0.01);
    }

    @Test
    public void menuIconOpensTheGridAndItsItemStartsItsScreen() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        SolatMainActivity activity = start();
        GridView grid = activity.findViewById(R.id.grid_view_settings);
        SlidingMenu menu = (SlidingMenu) grid.getParent();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which must open the sliding menu that holds the
        // grid.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(menu.isMenuShowing());
        assertEquals("Wuduk", ((Item) grid.getAdapter().getItem(0)).getTitle());

        // Tapping the first grid item closes the menu and starts WudukActivity, with "waktusolat"
        // as its sourceActivity extra.
        shadowOf(grid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isMenuShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WudukActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("waktusolat", started.getStringExtra("sourceActivity"));
    }

    @Test
    public void shareAllSharesThePrayerTimesAsAnImage() throws Exception {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        SolatMainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_share_all);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // Android 7 and later let another app have only a content uri, with permission to read it.
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The image is stored under DCIM/WSI in external storage, named by the uri's last path
        // segment.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/WSI/" + image.getLastPathSegment());
        try (FileInputStream png = new FileInputStream(file)) {
            // Native graphics gives the decoded PNG real pixels; its height must equal the share
            // header layout's.
            assertEquals(activity.findViewById(R.id.headerLayoutShare).getHeight(), BitmapFactory.decodeStream(png).getHeight());
        }
        // The five share rows must be visible and carry the same times as the main screen.
        for (int id : new int[]{R.id.layoutSubuhShare, R.id.layoutZohorShare, R.id.layoutAsarShare, R.id.layoutMaghribShare, R.id.layoutIsyakShare}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(text(activity, R.id.asar_time), text(activity, R.id.textTimeAsarShare));
    }

    /** In Tokyo: the box takes a fix, asks, and the screen goes over to the times computed there. */
    @Test
    @Config(shadows = LocationChainTest.AnsweringGeocoder.class)
    public void travelCheckboxTakesAFixAndAsksBeforeTurningTravelOn() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        // The screen has location permission, an enabled GPS provider and a current Tokyo
        // location; the geocoder shadow answers with a Tokyo address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6895);
        fix.setLongitude(139.6917);
        fix.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(fix);
        Address tokyo = new Address(Locale.ENGLISH);
        tokyo.setLocality("Tokyo");
        tokyo.setAdminArea("Tokyo");
        tokyo.setCountryName("Japan");
        tokyo.setAddressLine(0, "Tokyo, Japan");
        LocationChainTest.AnsweringGeocoder.answer = Collections.singletonList(tokyo);
        SolatMainActivity activity = start();
        CheckBox travel = activity.findViewById(R.id.chk_travel);

        // The click must first show a dialog asking to turn travel ON; only its positive button
        // turns travel on.
        travel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message(dialog()).contains("Turn ON"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefsLocation.getTravel(app));
        assertTrue(travel.isChecked());
        assertEquals("Tokyo", text(activity, R.id.txtCityName));
        // Zohor must then show an h:mm time computed for Tokyo rather than the stored Brunei row.
        assertTrue(text(activity, R.id.zohor_time), text(activity, R.id.zohor_time).matches("\\d{1,2}:\\d\\d"));
    }

    @Test
    public void travelCheckboxAsksBeforeTurningTravelOff() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        // Travel already on, so the box starts checked and the click asks to turn it OFF.
        prefs.edit().putBoolean(app.getString(R.string.preference_travel), true).apply();
        SolatMainActivity activity = start();
        CheckBox travel = activity.findViewById(R.id.chk_travel);
        assertTrue(travel.isChecked());

        travel.performClick();
        assertTrue(message(dialog()).contains("turn OFF"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrefsLocation.getTravel(app));
        assertFalse(travel.isChecked());
    }

    @Test
    public void resumeTasksAndUpdateUiRefetchAndRedraw() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        SolatMainActivity activity = start();
        String subuh = todaysRow("b01")[1];
        // Every stored subuh is overwritten after display, so the original value can only come
        // back from a fresh download.
        SolatDB.getInstance(app).getWritableDatabase().execSQL("update waktusolatbrunei set subuh = '1:11'");

        // As the settings screens leave them: download the timetable again, turn the clock anticlockwise.
        prefs.edit().putString("task", "updateJadualByTask").putBoolean(app.getString(R.string.preference_use_anticlock), true)
                .putString("taskAntiClock", "updateUseAntiClock").apply();
        // Pause and resume run the tasks left in preferences; idling for one second also runs work
        // posted with a delay.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(subuh, text(activity, R.id.subuh_time));
        // Anticlockwise mode mirrors the clock about its vertical axis, giving a Y rotation of 180
        // degrees.
        assertEquals(180f, activity.findViewById(R.id.clock).getRotationY(), 0f);

        // An UPDATE_UI broadcast with key "checkupdate" and a version must bring up a dialog.
        app.sendBroadcast(new Intent(CariMasjidConstants.UPDATE_UI).putExtra("key", "checkupdate").putExtra("version", "9.9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void singlePlaceKawasanStoresItsCoordinatesForTheQibla() {
        // An earlier place's coordinates are still stored when Singapore's one place is picked.
        prefs.edit().putString("country", "singapore").putString("tempat_gps", "4.930028:114.949951").apply();
        ShadowSensorManager sensors = addCompass();
        SolatMainActivity activity = start();

        pick("Singapore");

        // Singapore's single kawasan s01 is taken at once.
        assertEquals("s01", prefs.getString("kod_kawasan", ""));
        assertEquals(todaysRow("s01")[1], text(activity, R.id.subuh_time));
        // The needle must follow Singapore's coordinates, not the stored Brunei ones, so picking
        // the place replaces tempat_gps.
        Kiblat qibla = new Kiblat(1.300052, 103.849812);
        assertEquals(qibla.getQiblahAngle() + qibla.getDeclination(), needleFacingNorth(activity, sensors), 0.01);
    }

    @Test
    public void storedTimesWithALeadingZeroAreRewrittenAndShown() {
        storePlace("Brunei-Muara", "Bandar Seri Begawan", "b01", "4.930028:114.949951");
        ContentValues values = new ContentValues();
        values.put("kawasan", "b01");
        values.put("tarikh", DateFormat.format("dd-MM-yyyy", new Date()).toString());
        // Morning times carry a leading zero and asar, maghrib and isya are in 12-hour form.
        String[] times = {"04:54", "05:04", "06:19", "06:44", "12:14", "3:37", "6:09", "7:24"};
        String[] columns = {"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"};
        for (int i = 0; i < times.length; i++) {
            values.put(columns[i], times[i]);
        }
        SolatDB.getInstance(app).getWritableDatabase().insert("waktusolatbrunei", null, values);

        SolatMainActivity activity = start();

        // After start the stored row is rewritten: leading zeros are dropped and the last three
        // move to 24-hour form, so "3:37" becomes "15:37" and "04:54" becomes "4:54".
        assertEquals(Arrays.asList("4:54", "5:04", "6:19", "6:44", "12:14", "15:37", "18:09", "19:24"), Arrays.asList(todaysRow("b01")));
        assertEquals("5:04", text(activity, R.id.subuh_time));
    }

    /** The place as the pickers store it, with the server's data counter already seen. */
    private void storePlace(String negeri, String tempat, String kod, String gps) {
        // apply updates the in-memory values at once, so the screen built next sees them.
        prefs.edit().putString("country", "brunei").putString("negeri", negeri).putString("kawasan", tempat).putString("tempat", tempat)
                .putString("kod_kawasan", kod).putString("tempat_gps", gps).putInt("solatdatasyncbrunei", 1).apply();
    }

    private SolatMainActivity start() {
        // setup runs create, start and resume; idling then delivers the results posted by
        // background work.
        controller = Robolectric.buildActivity(SolatMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AlertDialog dialog() {
        // The latest dialog shown, cast to the AndroidX AlertDialog; any other dialog type throws
        // here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            items.add(dialog.getListView().getItemAtPosition(i).toString());
        }
        return items;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void pick(String item) {
        AlertDialog dialog = dialog();
        // The item must be in the list; idling afterwards lets the choice's posted work finish
        // before the caller checks.
        shadowOf(dialog.getListView()).performItemClick(items(dialog).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SolatMainActivity activity, int id) {
        // Trimmed, so surrounding padding spaces in a view don't break a comparison.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** Today's eight times for the zone as stored: imsak, subuh, syuruk, dhuha, zohor, asar, maghrib, isya. */
    private String[] todaysRow(String kod) {
        try (Cursor c = SolatDB.getInstance(app).getReadableDatabase().rawQuery(
                "select imsak, subuh, syuruk, dhuha, zohor, asar, maghrib, isya from waktusolatbrunei where kawasan = ? and tarikh = ?",
                new String[]{kod, DateFormat.format("dd-MM-yyyy", new Date()).toString()})) {
            // Fails the test at once if the zone has no row for today.
            assertTrue(c.moveToFirst());
            String[] row = new String[8];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
            return row;
        }
    }

    /**
     * An accelerometer and a magnetometer, together enough for the orientation the qibla needle
     * follows; both tests add them before start.
     */
    private static ShadowSensorManager addCompass() {
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sensors;
    }

    /** The bearing the qibla needle turns to (degrees from the top) with the phone flat, its top to the north. */
    private static double needleFacingNorth(SolatMainActivity activity, ShadowSensorManager sensors) {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // A flat phone: gravity of 9.81 along +z, and a field with 30 northward along the top and
        // -40 on z. Twenty identical pairs are sent, so any averaging over readings sees only this
        // input.
        for (int reading = 0; reading < 20; reading++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0f, 0f, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[]{0f, 30f, -40f}).build());
        }
        Animation turn = activity.findViewById(R.id.imgQiblah).getAnimation();
        Transformation end = new Transformation();
        // Starting the needle's animation at time 0 and sampling it at its duration gives its end
        // transform.
        turn.setStartTime(0);
        turn.getTransformation(turn.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // atan2 of the matrix's skew-Y and scale-X terms gives the rotation angle; adding 360 and
        // taking the remainder maps -67.5 to 292.5.
        return (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360;
    }
}
