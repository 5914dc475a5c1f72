/*
 * Posts prayer reminder notifications for the area saved in preferences. onStartCommand calls
 * checkReminderWakelock, which runs checkAlarm once and then asks CariMasjidConstants for the next
 * reminder. If that reminder is at most five minutes away, it takes a wake lock and starts a
 * one-second ticker. At the start of a minute the ticker hands over to a runnable that calls
 * checkAlarm every 60 seconds. When the current minute equals a reminder minute,
 * sendNotificationAlarm posts one notification, stops both handlers and releases the wake lock.
 * The handler and runnable fields and isHandlerRunning are shared state that activateHandler sets
 * and deactivateHandler clears.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ReminderService extends Service {
    private static final String TAG = "waktusolat";
    /**
     * Reassigned to the application context at the start of checkAlarm and sendNotificationAlarm.
     */
    Context ctx = null;

    // main handler
    private Handler handlerReminder = null;
    /**
     * deactivateHandler sets each runnable to null, so initRunnable and initRunnableSecond build
     * fresh instances every time activateHandler runs.
     */
    private Runnable runnableReminder = null;
    private Handler handlerReminderSecond = null;
    private Runnable runnableReminderSecond = null;
    // handler state
    private boolean isHandlerRunning = false;

    /**
     * Written by checkReminderWakelock with the days, hours and minutes left until the next
     * reminder.
     */
    private int minutesToReminder = 0;
    private int hoursToReminder = 0;
    private int daysToReminder = 0;

    /**
     * String resource ids serve as notification ids; sendNotificationAlarm cancels both ids before
     * it posts under NOTIFICATION_ALARM, so at most one reminder is visible at a time.
     */
    private int NOTIFICATION = R.string.solatnotification;
    private int NOTIFICATION_ALARM = R.string.remindernotification;

    private SolatDB solatdb;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    // ticks every second until the start of a minute, then hands over to the per-minute runnable
    private void initRunnableSecond() {
        // Builds the runnable only once; deactivateHandler clears it to null so the next
        // activation creates a new one.
        if (runnableReminderSecond == null) {
            runnableReminderSecond = new Runnable() {
                @Override
                public void run() {
                    isHandlerRunning = true;

                    Calendar cal = new GregorianCalendar();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    int second = cal.get(Calendar.SECOND);

                    // At second 0 the ticker posts the per-minute runnable 60 s ahead and checks
                    // this boundary minute itself. If checkAlarm posts a notification here,
                    // deactivateHandler removes that just-posted runnable again.
                    if (second == 0) {
                        if (handlerReminder != null) {
                            if (runnableReminder != null) {
                                handlerReminder.removeCallbacks(runnableReminder);
                            }
                            handlerReminder = null;
                        }

                        // start our main runnable with a new handler
                        handlerReminder = new Handler();
                        // runnableReminder must already exist, which activateHandler ensures by
                        // calling initRunnable before it posts the ticker.
                        handlerReminder.postDelayed(runnableReminder, 60000);

                        checkAlarm();

                        // Setting handlerReminderSecond to null is what stops the ticker, because
                        // the repost check below then fails.
                        if (handlerReminderSecond != null) {
                            if (runnableReminderSecond != null) {
                                handlerReminderSecond.removeCallbacks(runnableReminderSecond);
                            }
                            handlerReminderSecond = null;
                        }

                    }

                    // Reposts itself one second later only while the second handler exists; once
                    // the hand-off at second 0 clears it, the ticker stops.
                    if (handlerReminderSecond != null) {
                        handlerReminderSecond.postDelayed(this, 1000);
                    }


                }
            };
        }
    }

    // initialize the main runnable
    private void initRunnable() {
        if (runnableReminder == null) {
            runnableReminder = new Runnable() {
                @Override
                public void run() {
                    isHandlerRunning = true;

                    checkAlarm();

                    if (handlerReminder != null) {
                        // The loop continues only while handlerReminder is non-null;
                        // deactivateHandler, called after a notification, nulls it and ends the
                        // polling.
                        handlerReminder.postDelayed(this, 60000);
                    }
                }
            };
        }
    }

    /**
     * Reads today's times for the saved area and compares the current hour and minute with each
     * enabled reminder minute, notifying for the first match only.
     */
    private void checkAlarm() {

        ctx = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The current time and every reminder time are formatted with this same pattern and then
        // parsed with sdfTime, so both sides of each equals comparison take the same path.
        SimpleDateFormat df = new SimpleDateFormat("kk:mm", Locale.US);
        String currentTime = df.format(new Date());

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.US);
        solatdb = SolatDB.getInstance(ctx);
        SQLiteDatabase db = solatdb.getReadableDatabase();
        Cursor c = null;

        try {

            // The parsed Date carries only hour and minute on the epoch day, so Date.equals
            // compares minutes of the day and ignores the date.
            Date time = sdfTime.parse(currentTime);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // This "dd-MM-yyyy" string must match the format stored in the tarikh column, or the
            // query finds no row.
            String dateToday = sdf.format(new Date());

            // With no saved area code the method neither queries nor notifies.
            String area = prefs.getString("kod_kawasan", "");

            if (!TextUtils.isEmpty(area)) {

                String sql = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?";

                c = db.rawQuery(sql, new String[]{dateToday, area});

                // If there is no row for today and the area, no reminders are checked.
                if (c.getCount() > 0) {

                    String time_imsak = "";
                    String time_subuh = "";
                    String time_syuruk = "";
                    String time_dhuha = "";
                    String time_zohor = "";
                    String time_asar = "";
                    String time_maghrib = "";
                    String time_isya = "";
                    String reminderTime = "";
                    String reminderValueDhuha = "";
                    String country = "";

                    c.moveToFirst();

                    time_imsak = c.getString(0);
                    time_subuh = c.getString(1);
                    time_syuruk = c.getString(2);

                    country = prefs.getString("country", "brunei");
                    if (country.equals("brunei")) {
                        // For Brunei the stored Dhuha column is used, with dots changed to colons,
                        // so "7.30" becomes "7:30".
                        time_dhuha = c.getString(9).replace(".", ":");
                    } else {

                        // otherwise Dhuha is computed from Subuh and Syuruk
                        time_dhuha = CariMasjidConstants.getDhuhaTime(time_subuh, time_syuruk);
                    }

                    time_zohor = c.getString(3);
                    time_asar = c.getString(4);
                    time_maghrib = c.getString(5);
                    time_isya = c.getString(6);

                    // times and timesKey are parallel arrays, so index i links a time to its
                    // prayer key, and the key builds the preference names.
                    String[] times = {time_imsak, time_subuh, time_syuruk, time_dhuha, time_zohor, time_asar, time_maghrib, time_isya};
                    String[] timesKey = {"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"};

                    for (int i = 0; i < times.length; i++) {

                        String prayer = timesKey[i];

                        if (prayer.equals("dhuha")) {

                            // Dhuha reminder is stored as an absolute "HH:mm" time
                            reminderValueDhuha = prefs.getString("reminder_" + prayer + "_value", "0");
                            // "0" means the Dhuha reminder is off; any other value must be "H:mm"
                            // or "HH:mm", otherwise the split or parseInt throws and the outer
                            // catch ends the whole check.
                            if (!reminderValueDhuha.equals("0")) {

                                String[] reminderSplit = reminderValueDhuha.split(":");
                                Calendar calReminderDhuha = new GregorianCalendar();
                                calReminderDhuha.setTimeInMillis(System.currentTimeMillis());
                                calReminderDhuha.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderSplit[0]));
                                calReminderDhuha.set(Calendar.MINUTE, Integer.parseInt(reminderSplit[1]));
                                calReminderDhuha.set(Calendar.SECOND, 0);

                                // Formatting the Dhuha time through df keeps it comparable with
                                // the current time.
                                String dhuhaReminderTime = df.format(calReminderDhuha.getTime());

                                if (time.equals(sdfTime.parse(dhuhaReminderTime))) {

                                    // Dhuha passes its own reminder value as the displayed time
                                    // and 0 as the minute offset, because the reminder is an
                                    // absolute time.
                                    sendNotificationAlarm(prayer, dhuhaReminderTime, reminderValueDhuha, 0);
                                    // Stopping at the first match posts at most one notification
                                    // per call and leaves the flags of the later prayers
                                    // unchanged.
                                    break;

                                }
                                // Clearing the flag in every non-matching minute lets the same
                                // prayer fire again at its next match.
                                prefs.edit().putBoolean("alarm_" + prayer + "_triggered", false).apply();
                            }

                        } else {

                            // Minutes before the prayer; a value of 0 or less turns this prayer's
                            // reminder off.
                            int timeDiff = PrefsReminder.getReminderValue(ctx, prayer);

                            if (timeDiff > 0) {

                                String[] valSplit = times[i].split(":");

                                Calendar calReminder = new GregorianCalendar();
                                calReminder.setTimeInMillis(System.currentTimeMillis());
                                calReminder.set(Calendar.HOUR_OF_DAY, Integer.parseInt(valSplit[0]));
                                calReminder.set(Calendar.MINUTE, Integer.parseInt(valSplit[1]));
                                calReminder.set(Calendar.SECOND, 0);

                                // reduce the activation time by the minutes set in the reminder settings
                                calReminder.add(Calendar.MINUTE, -timeDiff);

                                String prayerTime = times[i];
                                reminderTime = df.format(calReminder.getTime());

                                // Parsing with sdfTime can throw on a bad time string; the catch
                                // below then skips every prayer not yet checked.
                                if (time.equals(sdfTime.parse(reminderTime))) {

                                    sendNotificationAlarm(prayer, reminderTime, prayerTime, timeDiff);
                                    break;
                                }
                                prefs.edit().putBoolean("alarm_" + prayer + "_triggered", false).apply();
                            }

                        }

                    }

                }

                // The cursor is closed here on the normal path, and in finally if an exception
                // skipped this.
                if (c != null)
                    if (!c.isClosed())
                        c.close();
            }

        } catch (Exception e) {
            // Any failure in parsing or querying is only logged, so the current check posts no
            // notification.
            e.printStackTrace();
        } finally {
            // Closing the database here means getReadableDatabase reopens it on every call.
            if (c != null && !c.isClosed()) c.close();
            if (db != null) db.close();
        }

    }

    /**
     * When the app's task is swiped away, stops polling and schedules a broadcast to
     * ServiceReceiver about one second later with the startService action, so the service can
     * start again.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        isHandlerRunning = false;
        deactivateHandler(false);
        try {
            // schedule a restart of the service shortly after the task is removed
            AlarmManager aMgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent;
            Intent intent = new Intent(getApplicationContext(), ServiceReceiver.class);
            intent.setAction("com.pelrivex.waktusolatbrunei.startService");
            intent.setPackage(getPackageName());
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 6130, intent, PendingIntent.FLAG_ONE_SHOT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and later, setExactAndAllowWhileIdle lets the restart alarm fire
                // in Doze; ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device.
                aMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
            } else {
                aMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // If no handler is marked running, leftover handler objects are cleared before the
            // check decides whether to start them again.
            if (!isHandlerRunning) {

                deactivateHandler(false);
            }
            checkReminderWakelock();

        } catch (Exception e) {

            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it kills it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is used only through start commands.
        return null;
    }

    // main calling method
    private void activateHandler() {
        // clean up existing objects
        deactivateHandler(false);

        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        // Both runnables must exist before the ticker is posted, because the ticker posts
        // runnableReminder at the next minute boundary.
        initRunnableSecond();
        initRunnable();

        // instantiate a new handler with delay for second
        handlerReminderSecond = new Handler();
        // The first tick comes one second later, so the minute boundary is found within about a
        // second.
        handlerReminderSecond.postDelayed(runnableReminderSecond, 1000);

        // Marked running at once, so checkReminderWakelock does not start a second ticker before
        // the first tick.
        isHandlerRunning = true;
    }

    // stops both handlers and clears their runnables
    private void deactivateHandler(boolean wakelock) {
        // cleanup reminder handler callbacks
        if (handlerReminder != null) {
            // Callbacks are removed before the handler reference is dropped, so a pending run
            // cannot fire after deactivation.
            if (runnableReminder != null) {
                handlerReminder.removeCallbacks(runnableReminder);
            }

            handlerReminder = null;
        }

        if (runnableReminder != null) {
            runnableReminder = null;
        }

        // cleanup second handler callbacks
        if (handlerReminderSecond != null) {
            if (runnableReminderSecond != null) {
                handlerReminderSecond.removeCallbacks(runnableReminderSecond);
            }

            handlerReminderSecond = null;
        }

        if (runnableReminderSecond != null) {
            runnableReminderSecond = null;
        }

        if (wakelock) {

            String currentTime = (String) DateFormat.format("dd-MM-yyyy kk:mm:ss", new Date());
        }

        // set flag to false
        isHandlerRunning = false;

    }

    /**
     * Posts the reminder unless its per-prayer triggered flag is already set, then always stops
     * polling and releases the wake lock.
     */
    private void sendNotificationAlarm(String event, String timeFinal, String waktuSolat, int timeDiff) {

        ctx = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String triggeredKey = "alarm_" + event + "_triggered";

        // checkAlarm can run more than once in the same minute, from checkReminderWakelock and
        // from the handlers. This flag keeps those calls to one notification.
        if (!prefs.getBoolean(triggeredKey, false)) {

            try {
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                mNM.cancel(NOTIFICATION_ALARM);
                mNM.cancel(NOTIFICATION);
                Notification alarmNotification = setBigTextStyleNotificationAlarm(ReminderService.this, event, timeFinal, waktuSolat, timeDiff);


                // Plain assignment replaces any defaults the builder set, and only lights remain
                // before sound and vibration are added.
                alarmNotification.defaults = Notification.DEFAULT_LIGHTS;
                String ringtoneTitle = PrefsReminder.getRingtoneTitle(this, event);
                String ringtonePath = PrefsReminder.getRingtonePath(this, event);

                Uri soundAlarm;
                // determine alarmNotification sound
                Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtonePath));
                // An empty path or a ringtone that cannot be resolved falls back to the default
                // sound.
                if (ringtone == null || ringtonePath.isEmpty()) {
                    alarmNotification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    // A ringtone titled "Default" also uses the system default sound rather than
                    // the stored URI.
                    if (ringtoneTitle.equals("Default")) {
                        alarmNotification.defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        try {
                            soundAlarm = Uri.parse(ringtonePath);
                            alarmNotification.sound = soundAlarm;
                        } catch (Exception e) {
                            //use default notification
                            alarmNotification.defaults |= Notification.DEFAULT_SOUND;
                        }
                    }
                }

                alarmNotification.defaults |= Notification.DEFAULT_VIBRATE;

                // FLAG_ONLY_ALERT_ONCE stops sound and vibration from repeating if this
                // notification id is updated.
                alarmNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                mNM.notify(NOTIFICATION_ALARM, alarmNotification);


                // Set only after notify succeeds, so a failed post leaves the flag clear for the
                // next call in that minute.
                prefs.edit().putBoolean(triggeredKey, true).apply();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not posting succeeded, so the handlers stop and the wake lock is
                // released.
                deactivateHandler(true);
                WakeLockerReminder.releaseWakeLock();
            }
        } else {
            // An already-triggered reminder also ends polling and releases the wake lock.
            deactivateHandler(true);
            WakeLockerReminder.releaseWakeLock();
        }
    }

    /**
     * Builds the reminder notification: the title names the prayer and its 12-hour time, the body
     * states the minute offset, and a tap opens SolatMainActivity.
     */
    private Notification setBigTextStyleNotificationAlarm(Context ctx, String event, String activeTime, String waktuSolat, int timeDiff) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        String app_name = getResources().getString(R.string.app_name);
        bigStyle.setSummaryText(app_name);

        // "isya" is shown as "Isyak"; the renamed event then falls through to the general body
        // text below.
        if (event.toLowerCase().equals("isya")) {
            event = "Isyak";
        }

        if (event.equals("jumaat")) {
            event = "Friday";
        }

        // waktuSolat is expected to be "HH:mm", since it goes to the 24-to-12-hour converter.
        bigStyle.setBigContentTitle("Reminder : " + toDisplayCase(event) + " at " + CariMasjidConstants.Convert24to12(waktuSolat, false));

        String notificationText = "";
        // Imsak and Syuruk are not prayers, so their body leaves out the word "prayer". Example:
        // timeDiff 15 gives "15 minutes to Imsak".
        if (event.trim().toLowerCase().equals("imsak") || event.trim().toLowerCase().equals("syuruk")) {
            notificationText = timeDiff + " minutes to " + toDisplayCase(event);
        } else if (event.trim().toLowerCase().equals("dhuha")) {
            notificationText = "Reminder to perform " + toDisplayCase(event) + " prayer.";
        } else {
            notificationText = timeDiff + " minutes to " + toDisplayCase(event) + " prayer.";
        }
        bigStyle.bigText(notificationText);

        Intent i = new Intent(ctx, SolatMainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        // addParentStack builds the back stack declared for SolatMainActivity, so Back from the
        // opened screen follows that parent chain.
        stackBuilder.addParentStack(SolatMainActivity.class);
        stackBuilder.addNextIntent(i);
        PendingIntent pContentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx);
        // small icon depends on the platform version
        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // Lollipop and later use the status-bar icon with a tint colour; older versions use the
        // launcher icon.
        mBuilder.setSmallIcon(lollipop ? R.mipmap.ic_stat_ic_app_black : R.drawable.ic_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ContextCompat.getColor(ctx, R.color.foreground_dark_brown));
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(pContentIntent);
        mBuilder.setTicker("Reminder : " + toDisplayCase(event) + " at " + CariMasjidConstants.Convert24to12(waktuSolat, false));
        mBuilder.setContentTitle("Reminder : " + toDisplayCase(event) + " at " + CariMasjidConstants.Convert24to12(waktuSolat, false));
        mBuilder.setContentText(app_name);
        mBuilder.setStyle(bigStyle);

        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // if the device is JB or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // High priority on Jelly Bean and later makes the system more likely to show the
            // reminder as a heads-up alert.
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        return mBuilder.build();
    }

    /**
     * Upper-cases the first character and every character after a space, apostrophe, hyphen or
     * slash, and lower-cases the rest. "SUBUH" becomes "Subuh", and "late-asar" becomes
     * "Late-Asar". An empty string returns empty.
     */
    public String toDisplayCase(String s) {

        final String ACTIONABLE_DELIMITERS = " '-/"; // these cause the character following to be capitalized

        StringBuilder sb = new StringBuilder();
        boolean capNext = true;

        for (char c : s.toCharArray()) {
            c = (capNext)
                    ? Character.toUpperCase(c)
                    : Character.toLowerCase(c);
            sb.append(c);
            capNext = (ACTIONABLE_DELIMITERS.indexOf(c) >= 0);
        }
        return sb.toString();
    }

    /**
     * Decides from the time left until the next reminder whether to hold a wake lock and poll each
     * minute or to stop polling.
     */
    private void checkReminderWakelock() {
        int minIn = 0;
        int hoursIn = 0;
        int daysIn = 0;
        try {

            // Checks the current minute first, so a reminder that is due now fires even if no
            // polling follows.
            checkAlarm();

            ReminderInfo nextPrayerTime = CariMasjidConstants.getNextReminderInfo(ReminderService.this);

            if (nextPrayerTime != null) {

                Calendar nextTime = nextPrayerTime.getCal(); // the calendar that holds the next prayer time
                Calendar today = new GregorianCalendar(); // today's date
                long differenceMillis = nextTime.getTimeInMillis() - today.getTimeInMillis();

                // Splits the gap into days, hours and minutes by truncating division. Example:
                // 3,900,000 ms gives 0 days, 1 hour and 5 minutes. A reminder already past gives
                // zero or negative parts and so counts as near.
                long days = differenceMillis / (1000 * 60 * 60 * 24);
                long diff = differenceMillis % (1000 * 60 * 60 * 24);
                long hours = diff / (1000 * 60 * 60);
                diff = diff % (1000 * 60 * 60);
                long minutes = diff / (1000 * 60);
                diff = diff % (1000 * 60);
                minIn = (int) minutes;
                hoursIn = (int) hours;
                daysIn = (int) days;
                minutesToReminder = minIn;
                hoursToReminder = hoursIn;
                daysToReminder = daysIn;

                // keep the device awake and poll when the next reminder is at most 5 minutes away
                if (daysIn == 0 && hoursIn == 0 && minIn <= 5) {

                    // 7 × 60 = 420 s, passed to acquireAwake as 420,000 ms.
                    int interval = 7 * 60;
                    WakeLockerReminder.acquireAwake(ReminderService.this, interval * 1000);

                    checkAlarm();

                    // Skips activation when the ticker or minute loop is already running, so no
                    // second loop is started.
                    if (!isHandlerRunning) {
                        activateHandler();
                    }

                } else {

                    checkAlarm();
                    // With the next reminder more than five minutes away, polling is stopped and
                    // the service waits for a later start command.
                    deactivateHandler(false);
                }

            } else {

                // No next reminder is known, so only the current minute is checked and polling
                // stops.
                checkAlarm();
                deactivateHandler(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure stops polling instead of leaving handlers running.
            deactivateHandler(false);
        }
    }


}
