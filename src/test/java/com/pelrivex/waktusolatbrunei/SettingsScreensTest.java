/*
 * Drives each settings activity the way a user would, through clicks, list picks, dialogs and
 * activity results, then checks that the app's readers see the change: PrefsMenu and PrefsLocation
 * getters, SolatMainActivity on resume, AzanChecker, ReminderChecker and
 * CariMasjidConstants.JadualSolatWorld. Default SharedPreferences and SolatDB are the state shared
 * between the screen under test and the reader. Tests that fire a checker first store today's
 * timetable row for zone b03, with times set relative to the current clock, so the chosen prayer
 * falls due at the moment the checker runs.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Each settings screen, driven as the user does, changes what the app's own readers then do.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Context ctx;
    private SharedPreferences prefs;

    /**
     * ThemeManager.sTheme is static, so a theme set by an earlier test would carry over; resetting
     * it starts each test from the default theme.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        ThemeManager.sTheme = CariMasjidConstants.THEME_DEFAULT;
    }

    /**
     * Most settings activities host their fragment in content_frame; PrefsReminder is looked up by
     * tag instead, in its own tests.
     */
    private static PreferenceFragmentCompat fragment(AppCompatActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** What the list's dialog does when an entry is picked. */
    private static void pick(Preference list, String value) {
        // callChangeListener runs the screen's change listener, which may veto by returning false;
        // only an accepted value is stored, as the real list dialog does.
        if (list.callChangeListener(value)) ((ListPreference) list).setValue(value);
    }

    private static String hhmm(Calendar at) {
        // Locale.US keeps the digits ASCII; 24-hour and zero-padded, so 3:36 pm gives "15:36" and
        // 9:05 am gives "09:05".
        return new SimpleDateFormat("HH:mm", Locale.US).format(at.getTime());
    }

    private static String today() {
        // The same dd-MM-yyyy form the tarikh column is queried with.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    private static final String[] PRAYERS = {"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"};

    /** Today's row for Brunei zone b03, the times in PRAYERS order. */
    private void storeBruneiToday(String... times) {
        // The location keys point the readers at zone b03 before the row is written.
        prefs.edit().putString("country", "brunei").putString("kod_kawasan", "b03").putString("negeri", "Brunei-Muara")
                .putString("kawasan", "b03").putString("tempat", "Bandar Seri Begawan").apply();
        ContentValues row = new ContentValues();
        row.put("kawasan", "b03");
        row.put("tarikh", today());
        // times must hold at least eight values, in PRAYERS order, or the loop runs past its end.
        for (int i = 0; i < PRAYERS.length; i++) row.put(PRAYERS[i], times[i]);
        SQLiteDatabase db = SolatDB.getInstance(ctx).getWritableDatabase();
        // Removing any earlier row for today first leaves exactly one row, even when a test stores
        // twice.
        db.delete(SolatDB.TABLE_NAME, "kawasan=? and tarikh=?", new String[] {"b03", today()});
        db.insert(SolatDB.TABLE_NAME, null, row);
    }

    /** Today's row with zohor at the given time and every other prayer three hours from now. */
    private void storeZohorToday(Calendar zohor) {
        // Every other prayer is put three hours ahead so only zohor can match the current minute;
        // at 10:20, for example, the other seven read "13:20".
        Calendar away = new GregorianCalendar();
        away.add(Calendar.HOUR_OF_DAY, 3);
        String a = hhmm(away);
        storeBruneiToday(a, a, a, a, hhmm(zohor), a, a, a);
    }

    /** Keeps a check that compares the current minute away from a minute's end. */
    private static void awayFromMinuteEnd() throws InterruptedException {
        // From second 57 on, it sleeps four seconds into the next minute, so the minute written
        // into the row and the minute the checker reads are the same; at 10:20:58 it resumes about
        // 10:21:02.
        if (new GregorianCalendar().get(Calendar.SECOND) >= 57) Thread.sleep(4000);
    }

    @Test
    public void menuStoresWhatPrefsMenuReadsAndOpensEachScreen() {
        PrefsMenu menu = Robolectric.buildActivity(PrefsMenu.class).setup().get();
        PreferenceFragmentCompat f = fragment(menu);

        // night mode takes "2", the anticlock switch turns on with one click, sync hijri ends
        // false after one click, and the offset takes "1".
        pick(f.findPreference("preference_night_mode"), "2");
        f.findPreference("preference_use_anticlock").performClick();
        f.findPreference("preference_sync_hijri").performClick();
        pick(f.findPreference("preference_hijri_offset"), "1");

        assertEquals(2, PrefsMenu.nightMode(ctx));
        assertTrue(PrefsMenu.isAntiClock(ctx));
        assertFalse(PrefsMenu.isSyncHijri(ctx));
        assertEquals(1, PrefsMenu.getHijriOffset(ctx));
        // An offset of 1 is summarised as "+1 days".
        assertEquals("+1 days", f.findPreference("preference_hijri_offset").getSummary());
        // Each change also leaves a task marker in preferences under its own key.
        assertEquals("updateNightMode", prefs.getString("taskNightMode", ""));
        assertEquals("updateUseAntiClock", prefs.getString("taskAntiClock", ""));
        assertEquals("updateHijri", prefs.getString("task", ""));

        // Entries and screens pair up by index; each click must start that class, and the captured
        // Intent builds the screen so any extras reach it.
        String[] entries = {"menu_azan", "menu_location", "menu_notification", "menu_reminder", "menu_provider"};
        Class<?>[] screens = {Prefs.class, PrefsLocation.class, PrefsNotification.class, PrefsReminder.class, PrefsProvider.class};
        for (int i = 0; i < entries.length; i++) {
            f.findPreference(entries[i]).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            AppCompatActivity screen = Robolectric.buildActivity(screens[i].asSubclass(AppCompatActivity.class), opened).setup().get();
            assertNotNull(fragment(screen).getPreferenceScreen());
        }
    }

    @Test
    public void mainScreenShowsThe24HourAndThemeChoicesOnReturn() {
        prefs.edit().putString("preference_night_mode", "1").apply();
        storeBruneiToday("4:40", "4:50", "6:08", "6:30", "12:15", "15:36", "18:19", "19:31");
        ActivityController<SolatMainActivity> main = Robolectric.buildActivity(SolatMainActivity.class).setup();
        TextView asar = main.get().findViewById(R.id.asar_time);
        assertEquals("3:36", asar.getText().toString());

        // The main screen is paused while the menu changes the setting, and the redraw is checked
        // on resume.
        main.pause();
        PreferenceFragmentCompat f = fragment(Robolectric.buildActivity(PrefsMenu.class).setup().get());
        f.findPreference("preference_use_24jam").performClick();
        assertEquals("updateUse24jam", prefs.getString("task24jam", ""));
        main.resume();
        assertEquals("15:36", asar.getText().toString());

        main.pause();
        // A new theme makes the paused main screen finish on resume and start itself again; the
        // restarted instance must resolve colorPrimary to the blue colour.
        pick(f.findPreference("preference_theme_new"), "1");
        main.resume();
        assertTrue(main.get().isFinishing());
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        SolatMainActivity shown = Robolectric.buildActivity(SolatMainActivity.class, again).setup().get();
        TypedValue primary = new TypedValue();
        shown.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ctx.getColor(R.color.colorPrimaryBlue), primary.data);
    }

    @Test
    public void zohorMuazzinAndAzanTypeAreWhatAzanCheckerPlays() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records the data source of every media player that is prepared, answering a 1000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        PreferenceFragmentCompat f = fragment(Robolectric.buildActivity(Prefs.class).setup().get());

        // The muazzin entry opens a list dialog; item 1 is tapped and OK confirms it, and idling
        // the looper runs the work OK posts.
        f.findPreference("preference_azan_zohor_muazzin_chk_key").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(f.findPreference("preference_azan_zohor_type_key"), "short_azan");
        // OK without a tap keeps the muazzin already stored for asar.
        f.findPreference("preference_azan_asar_muazzin_chk_key").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", Prefs.getMuazzin(ctx, "asar"));

        ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        awayFromMinuteEnd();
        // Zohor is stored at the current minute, so runAzan finds it due.
        storeZohorToday(new GregorianCalendar());
        // Clearing drops anything prepared earlier in the test, so index 0 is the checker's
        // playback.
        played.clear();
        new AzanChecker(ctx).runAzan();
        shadowOf(Looper.getMainLooper()).idle();

        // AzanChecker hands the prayer to AudioPlayerBroadcastReceiver, whose player plays it.
        assertEquals(DataSource.toDataSource(ctx, CariMasjidConstants.getMuazzinShort(1, ctx)), played.get(0));
    }

    /**
     * Reads today's subuh for one kawasan. With no row, moveToFirst returns false and getString
     * throws, failing the caller; the cursor is closed either way.
     */
    private String todaysSubuh(String kawasan) {
        try (Cursor c = SolatDB.getInstance(ctx).getReadableDatabase().rawQuery(
                "select subuh from waktusolatbrunei where kawasan=? and tarikh=?", new String[] {kawasan, today()})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void providerChosenOnTheScreenIsTheNextCalculations() throws Exception {
        // With country turkey and the provider left on auto, the calculation at Istanbul's
        // coordinates uses DIYANET and stores today's row under "Istanbul".
        prefs.edit().putString("country", "turkey").apply();
        Location istanbul = new Location("");
        istanbul.setLatitude(41.01);
        istanbul.setLongitude(28.98);
        CariMasjidConstants.JadualSolatWorld(ctx, istanbul, "Istanbul");
        assertEquals(ctx.getString(R.string.key_DIYANET), PrefsProvider.getProviderValue(ctx));
        String before = todaysSubuh("Istanbul");

        PreferenceFragmentCompat f = fragment(Robolectric.buildActivity(PrefsProvider.class).setup().get());
        // Clicking the auto switch turns it off, so the ISNA entry becomes the chosen provider for
        // the next calculation.
        f.findPreference("key_provider_auto").performClick();
        f.findPreference(ctx.getString(R.string.key_ISNA)).performClick();
        CariMasjidConstants.JadualSolatWorld(ctx, istanbul, "Istanbul");

        assertEquals(ctx.getString(R.string.key_ISNA), PrefsProvider.getProviderValue(ctx));
        // Both times are parsed as h:mm and compared; a smaller fajr angle such as ISNA's 15
        // degrees gives a later subuh than DIYANET's 18 degrees.
        SimpleDateFormat hm = new SimpleDateFormat("h:mm", Locale.US);
        assertTrue(before + " -> " + todaysSubuh("Istanbul"), hm.parse(todaysSubuh("Istanbul")).after(hm.parse(before)));
    }

    @Test
    public void correctionsAreKeptForTheProviderInUse() {
        // Correction keys carry the provider in use, so values written under MWL apply only while
        // MWL is selected.
        prefs.edit().putString("key_provider_selected", ctx.getString(R.string.key_MWL)).apply();
        PreferenceFragmentCompat f = fragment(Robolectric.buildActivity(PrefsLocation.class).setup().get());

        // Zohor is corrected by +2 minutes, the hour by -1, and the travel switch is turned on.
        pick(f.findPreference("correction_zohor_key_MWL_value"), "2");
        pick(f.findPreference("correction_hour_key_MWL_value"), "-1");
        f.findPreference("preference_travel").performClick();

        assertEquals(2, PrefsLocation.getCorrectionMinute(ctx, "zohor"));
        assertEquals(-1, PrefsLocation.getCorrectionHour(ctx));
        assertTrue(PrefsLocation.getTravel(ctx));
        assertEquals("travel", prefs.getString("taskTravel", ""));
        // A correction change leaves a non-empty task_correction marker.
        assertFalse(prefs.getString("task_correction", "").isEmpty());
        // Once ISNA is selected, the MWL zohor correction no longer applies and the reading falls
        // back to 0.
        prefs.edit().putString("key_provider_selected", ctx.getString(R.string.key_ISNA)).apply();
        assertEquals(0, PrefsLocation.getCorrectionMinute(ctx, "zohor"));
    }

    @Test
    public void reminderOffsetAndRingtoneAreWhatReminderCheckerUses() throws Exception {
        // Every media player reports a 1000 ms duration, so any preview the screen prepares can
        // complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PrefsReminder screen = Robolectric.buildActivity(PrefsReminder.class).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentByTag("hantu");

        // The zohor reminder is set to 10 minutes before. The ringtone entry is expected to open
        // the system ringtone picker for a result, and the chosen uri is handed back as the picker
        // would return it.
        pick(f.findPreference("reminder_zohor"), "10");
        f.findPreference("zohor_reminder_ringtone").performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        // Zohor is stored ten minutes ahead, matching the offset; at 10:20 the row reads "10:30",
        // so the reminder is due now.
        awayFromMinuteEnd();
        Calendar zohor = new GregorianCalendar();
        zohor.add(Calendar.MINUTE, 10);
        storeZohorToday(zohor);
        new ReminderChecker(ctx).checkAlarm();

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder notification is posted under the remindernotification string id and must
        // carry the picked tone as its sound.
        assertEquals(tone, shadowOf(nm).getNotification(R.string.remindernotification).sound);
    }

    @Test
    public void aTonePickedAfterTheScreenIsRecreatedIsStored() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<PrefsReminder> screen = Robolectric.buildActivity(PrefsReminder.class).setup();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) screen.get().getSupportFragmentManager().findFragmentByTag("hantu");
        f.findPreference("asar_reminder_ringtone").performClick();
        // The request code is taken before recreate and delivered to the new instance, as the
        // platform does after a configuration change.
        int request = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
        screen.recreate();
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(screen.get()).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked uri must be stored under asar_reminder_ringtone_uri by the recreated screen.
        assertEquals(tone.toString(), prefs.getString("asar_reminder_ringtone_uri", ""));
    }

    @Test
    public void azanAudioOkWithoutARowKeepsTheStoredAudio() {
        PreferenceFragmentCompat f = fragment(Robolectric.buildActivity(Prefs.class).setup().get());
        // OK is pressed with no row tapped.
        f.findPreference("azan_subuh").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK with no row leaves the stored title at Default, the summary at "Audio : Default", and
        // the azan type list enabled.
        assertEquals("Default", prefs.getString("azan_subuh_path_title", "Default"));
        assertEquals("Audio : Default", f.findPreference("azan_subuh").getSummary());
        assertTrue(f.findPreference("preference_azan_subuh_type_key").isEnabled());
    }
}
