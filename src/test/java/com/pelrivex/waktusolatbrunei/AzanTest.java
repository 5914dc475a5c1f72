/*
 * Drives the azan and reminder paths end to end under Robolectric. Each test stores one day's
 * timetable row for zone azan1 with zohor at a chosen minute, sets the wall clock with clockAt,
 * and fires the ServiceReceiver broadcast or a saved alarm PendingIntent. It then idles the main
 * looper so queued broadcasts and posts run, and reads back scheduled alarms, posted
 * notifications, shadow media players or started activities. Alarms are found by their "alarmid"
 * extra: 206 for the zohor azan and 306 for the zohor reminder.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The azan and reminder jobs as the app joins them: alarm -> ServiceReceiver -> AzanChecker /
 * ReminderChecker -> notification, ACTION_PLAY -> AudioPlayerBroadcastReceiver ->
 * ReceiverMusicPlayer, the azan screen and its stop, and the alarms set again at boot. The checkers
 * read the wall clock (new Date(), new GregorianCalendar()), so each test moves the default time
 * zone until the clock reads the minute it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AzanTest {
    private static final String ZONE = "azan1";
    private Application app;
    private TimeZone realZone;
    /**
     * The create listener in setUp fills this in creation order, so index 0 is the first
     * MediaPlayer made in a test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved so tearDown can put it back, since clockAt replaces the default zone for the whole
        // JVM.
        realZone = TimeZone.getDefault();
        // The checkers are kept for the process; an earlier test's ones hold its Application.
        WaktuSolatApp.setAzanChecker(null);
        WaktuSolatApp.setReminderChecker(null);
        // "tempat" is the place name that shows up in notification titles and on the azan screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("country", "brunei")
                .putString("kod_kawasan", ZONE).putString("tempat", "Bandar Seri Begawan").apply();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(realZone);
    }

    /** Sets the default zone so that the wall clock reads hour:minute:05. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // The offset is the wanted time of day minus the current UTC time of day, modulo a day.
        // For example, wanting 12:30:05 while UTC reads 03:00:00 gives +9h30m05s. The five seconds
        // keep the clock inside the minute rather than on its edge.
        long offset = ((hour * 60 + minute) * 60000L + 5000 - System.currentTimeMillis() % day) % day;
        // Java's % keeps the sign of the left side, so the raw result lies anywhere in (-day,
        // day). Folding it into half a day either way means, for example, +15h becomes -9h, the
        // same time of day one date earlier.
        if (offset >= day / 2) offset -= day;
        if (offset < -day / 2) offset += day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
    }

    /** Today's row for the stored zone, with zohor at the given time. */
    private void storeToday(String zohor) {
        SQLiteDatabase db = SolatDB.getInstance(app).getWritableDatabase();
        // Clears this zone's rows first, so each call leaves exactly one row for azan1.
        db.delete(SolatDB.TABLE_NAME, "kawasan=?", new String[]{ZONE});
        ContentValues row = new ContentValues();
        row.put("kawasan", ZONE);
        // The date is formatted in the default zone, so clockAt has to run first, or the stored
        // date can differ from the day the checker reads.
        row.put("tarikh", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        row.put("imsak", "4:40");
        row.put("subuh", "4:50");
        row.put("syuruk", "6:08");
        row.put("dhuha", "6.30");
        row.put("zohor", zohor);
        row.put("asar", "15:36");
        row.put("maghrib", "18:19");
        row.put("isya", "19:32");
        db.insert(SolatDB.TABLE_NAME, null, row);
    }

    /** What the repeating startService alarm sends. */
    private void startService() {
        // The explicit component and action send this straight to ServiceReceiver, as the alarm
        // would.
        app.sendBroadcast(new Intent(app, ServiceReceiver.class).setAction(CariMasjidConstants.SERVICE_RECEIVER));
        // Broadcasts are delivered on the main looper; idling runs the receiver and anything it
        // posts before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmWithId(int alarmId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // A missing extra reads as 0, so an alarm without an id never matches.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmid", 0) == alarmId) return alarm;
        }
        throw new AssertionError("no alarm " + alarmId);
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private DataSource raw(int id) {
        // Used both to register media info and to compare data sources, so the same resource URI
        // form has to be built each time.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
    }

    private static View button(AzanReceiverActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view showing that text; get(0) throws if none is found.
        return found.get(0);
    }

    @Test
    public void theAlarmAtAPrayersMinutePostsItsAzanNotification() throws Exception {
        // The sound rides on the notification (type 0), so no player starts here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_noti_type", "0").apply();
        // At 12:29 the 12:30 zohor is still ahead, so startService schedules its alarm instead of
        // firing it.
        clockAt(12, 29);
        storeToday("12:30");
        startService();
        PendingIntent zohorAlarm = alarmWithId(206).operation;

        // Moving the clock to the prayer minute and sending the saved PendingIntent stands in for
        // AlarmManager firing at the trigger time.
        clockAt(12, 30);
        zohorAlarm.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification azan = posted(R.string.solatnotification);
        assertEquals("Zohor di Bandar Seri Begawan", azan.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void inIndonesiaAZohorBeforeNoonIsAlarmedAtThatTime() {
        // Overrides the "brunei" country written in setUp.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("country", "indonesia").apply();
        clockAt(10, 0);
        storeToday("11:23");
        startService();

        Date at = new Date(alarmWithId(206).getTriggerAtMs());
        // Formatted in the default zone set by clockAt, so the trigger time reads on the same
        // local clock as the stored 11:23.
        assertEquals("11:23", new SimpleDateFormat("HH:mm", Locale.US).format(at));
    }

    @Test
    public void theAzanPlaysTheChosenMuazzinAndItsScreenShowsThePrayer() {
        // The value "1" selects the muazzin whose file is azan2, as the assertion below expects.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_azan_zohor_muazzin_chk_key_value", "1").apply();
        // Without registered media info the shadow player cannot prepare this source; the
        // arguments are a 180000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(raw(R.raw.azan2), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The azan plays only with the ringer up.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The clock is already at the prayer minute, so the service run itself starts the azan and
        // its screen.
        clockAt(12, 30);
        storeToday("12:30");
        startService();

        assertEquals(raw(R.raw.azan2), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Intent shown = shadowOf(app).getNextStartedActivity();
        // Builds the screen from the intent the app actually started, so its extras are the ones
        // under test.
        AzanReceiverActivity screen = Robolectric.buildActivity(AzanReceiverActivity.class, shown).setup().get();
        assertEquals("Zohor", ((TextView) screen.findViewById(R.id.txtAzanPrayerName)).getText().toString());
        assertEquals("12:30", ((TextView) screen.findViewById(R.id.txtAzanPrayerTime)).getText().toString());
        assertEquals("Bandar Seri Begawan", ((TextView) screen.findViewById(R.id.txtAzanCityName)).getText().toString());
    }

    @Test
    public void theScreensStopButtonStopsTheAzan() {
        ShadowMediaPlayer.addMediaInfo(raw(R.raw.azan), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Plays the default azan for zohor, with no muazzin preference stored.
        app.sendBroadcast(new Intent(app, AudioPlayerBroadcastReceiver.class)
                .setAction("com.pelrivex.waktusolatbrunei.ACTION_PLAY").putExtra("waktu", "zohor"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Built by hand with the two extras the screen reads, "waktu" and "curTime".
        Intent shown = new Intent(app, AzanReceiverActivity.class).putExtra("waktu", "zohor").putExtra("curTime", "12:30");
        AzanReceiverActivity screen = Robolectric.buildActivity(AzanReceiverActivity.class, shown).setup().get();

        button(screen, "Stop Azan").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Stopped and released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReminderOfTenMinutesIsPostedTenMinutesBeforeThePrayer() throws Exception {
        // A ten-minute reminder for a 12:40 zohor falls due at 12:30.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("reminder_zohor", "10").apply();
        clockAt(12, 29);
        storeToday("12:40");
        startService();
        PendingIntent zohorReminder = alarmWithId(306).operation;

        clockAt(12, 30);
        zohorReminder.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = posted(R.string.remindernotification);
        assertEquals("Reminder : Zohor at 12:40", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The long text is read as a CharSequence, because big-text style may store styled text.
        assertEquals("10 minutes to Zohor prayer.", reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void afterBootTheRepeatingServiceAndGpsAlarmsAreSetAgain() {
        // An implicit broadcast, so it reaches whichever receiver the manifest declares for boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Every alarm set at boot must repeat every 180000 ms, that is, three minutes.
            assertEquals(180000, alarm.getIntervalMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // The manifest's filter takes the alarm's action to the receiver.
            receivers.add(app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);
        }
        assertTrue(receivers.contains(ServiceReceiver.class.getName()));
        assertTrue(receivers.contains(GpsReceiver.class.getName()));
    }

    @Test
    public void theNotificationServiceRunsTheAzanCheck() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_noti_type", "0").apply();
        clockAt(12, 30);
        storeToday("12:30");

        // The notification is asserted straight after startCommand, with no looper idle in
        // between.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        assertEquals("Zohor di Bandar Seri Begawan", posted(R.string.solatnotification).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aType0AzanNotificationsChannelPlaysItsAzan() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_noti_type", "0").apply();
        clockAt(12, 30);
        storeToday("12:30");

        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        // From API 26 the channel's sound is the one heard, not the notification's.
        Notification azan = posted(R.string.solatnotification);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With type 0 and no muazzin chosen, the channel carries the default azan resource.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.azan),
                manager.getNotificationChannel(azan.getChannelId()).getSound());
    }

    @Test
    public void aSoundThatCannotBeReadIsNotStarted() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow);
            // ASSERT makes any call made in an invalid player state throw, so starting after the
            // failed load would fail the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // setDataSource on this source now throws the IOException.
        ShadowMediaPlayer.addException(raw(R.raw.azan), new IOException("unreadable"));

        new ReceiverMusicPlayer(app, "zohor").play();

        // END is the released state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void afterAStopThePlayerListensToOtherPlayersAgain() {
        ShadowMediaPlayer.addMediaInfo(raw(R.raw.azan), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ReceiverMusicPlayer player = new ReceiverMusicPlayer(app, "zohor");
        player.play();
        player.stop();
        // Play, stop, then play again makes a second MediaPlayer at index 1; only that one is
        // checked for pausing.
        player.play();

        // Another music player starting pauses the azan.
        app.sendBroadcast(new Intent("com.sec.android.app.music.musicservicecommand.play"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(1).getState());
    }
}
