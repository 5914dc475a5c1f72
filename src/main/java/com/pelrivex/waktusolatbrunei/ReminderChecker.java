/*
 * Sends prayer-time reminder notifications by comparing the current minute with reminder times
 * built from today's row in the waktusolatbrunei table and the user's reminder preferences.
 * onStart runs checkReminderWakelock, which checks once and then looks at the next reminder from
 * CariMasjidConstants. If that reminder is five minutes or less away, it holds a wake lock and
 * starts a polling loop on Handlers; otherwise it stops the loop. The loop ticks each second until
 * the clock reaches second zero, then hands over to a once-a-minute runnable so checks land on
 * minute boundaries. checkAlarm and sendNotificationAlarm share a per-prayer
 * "alarm_<name>_triggered" preference so each reminder minute notifies once.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Keeps one Context for preferences, the database and notifications. Handlers made here bind to
 * the Looper of the thread that calls activateHandler, so that thread needs one.
 */
public class ReminderChecker {
    private Context ctx = null;

    /**
     * String resource ids reused as notification ids. Both are cancelled before a reminder is
     * posted under NOTIFICATION_ALARM.
     */
    private int NOTIFICATION = R.string.solatnotification;
    private int NOTIFICATION_ALARM = R.string.remindernotification;
    /**
     * Used by both the Android O channel and the NotificationCompat builder, so the two always
     * name the same channel.
     */
    private String CHANNEL_ID = "Reminder Channel";

    /**
     * Set by activateHandler or any runnable tick, and cleared only by deactivateHandler. onStart
     * and checkReminderWakelock read it so they do not restart a loop that is already going.
     */
    private boolean isHandlerRunning = false;
    /**
     * The loop has two stages: the second-handler polls until second zero, then the minute-handler
     * takes over. For each stage, a null handler is the signal that stops its runnable from
     * reposting.
     */
    private Handler handlerReminderSecond = null;
    private Runnable runnableReminderSecond = null;
    private Handler handlerReminder = null;
    private Runnable runnableReminder = null;

    /**
     * Time left to the next reminder, split into units. checkReminderWakelock writes these and is
     * the only reader.
     */
    private int minutesToReminder = 0;
    private int hoursToReminder = 0;
    private int daysToReminder = 0;

    public ReminderChecker(Context context){
        ctx = context;
    }

    /**
     * Builds the per-second runnable once. On the tick whose second is zero, it replaces any
     * minute handler, schedules the minute runnable 60 s ahead, checks now, and drops the second
     * handler. The repost at the end needs a non-null handler, so that drop ends the per-second
     * stage. Example: started at 10:14:57, ticks run at :58, :59 and :00, so later checks fall at
     * 10:15:00, 10:16:00 and so on.
     */
    private void initRunnableSecond(){
        if(runnableReminderSecond==null) {
            runnableReminderSecond = new Runnable() {
                public void run() {
                    isHandlerRunning = true;
                    Calendar calNow = new GregorianCalendar();
                    calNow.setTimeInMillis(System.currentTimeMillis());
                    int second = calNow.get(Calendar.SECOND);

                    if(second==0){
                        if (handlerReminder != null) {
                            if (runnableReminder != null) {
                                handlerReminder.removeCallbacks(runnableReminder);
                            }
                            handlerReminder = null;
                        }
                        handlerReminder = new Handler();
                        // runnableReminder must already exist here. activateHandler calls
                        // initRunnable before the first tick can run.
                        handlerReminder.postDelayed(runnableReminder, 60000L);
                        checkAlarm();
                        if (handlerReminderSecond != null) {
                            if (runnableReminderSecond != null) {
                                handlerReminderSecond.removeCallbacks(runnableReminderSecond);
                            }
                            handlerReminderSecond = null;
                        }
                    }

                    if (handlerReminderSecond != null)
                        handlerReminderSecond.postDelayed(this, 1000L);
                }
            };
        }
    }

    /**
     * Builds the per-minute runnable once. Each run checks and reposts itself 60 s later while
     * handlerReminder is set, so nulling that handler stops it.
     */
    private void initRunnable(){
        if(runnableReminder==null) {
            runnableReminder = new Runnable() {
                public void run() {
                    isHandlerRunning = true;
                    checkAlarm();
                    if (handlerReminder != null)
                        handlerReminder.postDelayed(this, 60000L);
                }
            };
        }
    }

    /**
     * Entry point. When no loop is marked running, leftover handlers and runnables are cleared
     * first; exceptions are printed and swallowed.
     */
    public void onStart(){
        try {
            if (!isHandlerRunning)
                deactivateHandler();
            checkReminderWakelock();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets first so at most one loop exists. It then rebuilds both runnables, which
     * deactivateHandler nulls, and starts the per-second stage after 1 s.
     */
    private void activateHandler(){
        deactivateHandler();
        Calendar calNow = new GregorianCalendar();
        calNow.setTimeInMillis(System.currentTimeMillis());
        initRunnableSecond();
        initRunnable();
        handlerReminderSecond = new Handler();
        handlerReminderSecond.postDelayed(runnableReminderSecond, 1000L);
        isHandlerRunning = true;
    }

    /**
     * Pending callbacks are removed before each handler is dropped, because a runnable already
     * posted would still run. Nulling the runnables makes the init methods build fresh ones.
     */
    private void deactivateHandler(){
        if(handlerReminder!=null){
            if(runnableReminder!=null){
                handlerReminder.removeCallbacks(runnableReminder);
            }
            handlerReminder = null;
        }
        if(runnableReminder!=null) {
            runnableReminder = null;
        }
        if(handlerReminderSecond!=null){
            if(runnableReminderSecond!=null){
                handlerReminderSecond.removeCallbacks(runnableReminderSecond);
            }
            handlerReminderSecond = null;
        }
        if(runnableReminderSecond!=null) {
            runnableReminderSecond = null;
        }
        isHandlerRunning = false;
    }

    /**
     * Checks right away, then uses the gap to the next reminder to decide whether the loop is
     * needed.
     */
    private void checkReminderWakelock(){
        try{
            Context context = ctx;

            checkAlarm();

            ReminderInfo reminderInfo = CariMasjidConstants.getNextReminderInfo(context);
            if(reminderInfo!=null){
                Calendar calReminder = reminderInfo.getCal();
                Calendar calNow = new GregorianCalendar();

                long reminderMillis = calReminder.getTimeInMillis();
                long nowMillis = calNow.getTimeInMillis();
                long millis = (reminderMillis - nowMillis);

                // Example: a gap of 270,000 ms gives 270 s, 4 min, 0 h and 0 days, so
                // minutesToReminder is 4 and the window below is entered. A 2 h gap gives
                // hoursToReminder 2, and the loop is stopped.
                long second = (millis / 1000);
                long minute = (second / 60);
                long hour = (minute / 60);
                long day = (hour / 24);

                second = second % 60;
                minute = minute % 60;
                hour = hour % 24;
                minutesToReminder = (int)minute;
                hoursToReminder = (int)hour;
                daysToReminder = (int)day;

                // Java division and % keep the sign. So a gap that is negative by less than an
                // hour also gives 0 days, 0 hours and a minute value at or below 5, and takes this
                // branch.
                if(daysToReminder==0 && hoursToReminder==0 && minutesToReminder<=5){
                    //hold WakeLock if there is only 5 minutes or less remaining until next reminder alarm
                    WakeLockerReminder.acquireAwake(context, 6*60000L); //Hold CPU for 6 minutes to make sure
                    checkAlarm();
                    // Starts a loop only when none is marked running, so repeated onStart calls
                    // inside the window keep the current minute alignment.
                    if(!isHandlerRunning){
                        activateHandler();
                    }
                }else{
                    checkAlarm();
                    deactivateHandler();
                }
            }else{
                checkAlarm();
                deactivateHandler();
            }

        }catch(Exception e){
            e.printStackTrace();
            // Any failure stops the loop rather than leaving it half set up.
            deactivateHandler();
        }
    }

    /**
     * Runs on each minute tick and on each onStart, sometimes several times within one minute.
     * Matching works to the minute, so it relies on the triggered flag to notify only once per
     * reminder minute.
     */
    public void checkAlarm(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        SimpleDateFormat sdfTime = new SimpleDateFormat("kk:mm",Locale.US); // convert to 24h (instead of 12)
        String currentTime = sdfTime.format(new Date());

        SimpleDateFormat sdfTimeOnly = new SimpleDateFormat("HH:mm",Locale.US);
        SQLiteDatabase db = SolatDB.getInstance(ctx).getReadableDatabase();
        Cursor cursorMasa = null;
        try {
            // The current time goes through the kk format and this HH parse, and each reminder
            // time goes through the same pair. So equal Dates mean equal hour and minute, with
            // seconds ignored.
            Date timeNow = sdfTimeOnly.parse(currentTime);

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
            String currentDate = sdfDate.format(new Date());

            String kod_kawasan = prefs.getString("kod_kawasan","");
            // With an empty area code no row can be chosen, so no reminder fires.
            if(!TextUtils.isEmpty(kod_kawasan)){
                // There is one row per date and area. Columns are read by position, from 0 imsak
                // through 9 dhuha.
                cursorMasa = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?", new String[]{currentDate, kod_kawasan});
                if(cursorMasa.getCount()>0){
                    cursorMasa.moveToFirst();
                    String imsak = cursorMasa.getString(0);
                    String subuh = cursorMasa.getString(1);
                    String syuruk = cursorMasa.getString(2);

                    String country = prefs.getString("country","brunei");
                    String dhuha="";
                    if(country.equals("brunei")) {
                        dhuha = cursorMasa.getString(9);
                        dhuha =  dhuha.replace(".",":");
                    }else{
                        //calculate Dhuha
                        dhuha = CariMasjidConstants.getDhuhaTime(subuh,syuruk);
                    }

                    String zohor = cursorMasa.getString(3);
                    String asar = cursorMasa.getString(4);
                    String maghrib = cursorMasa.getString(5);
                    String isya = cursorMasa.getString(6);

                    // Parallel arrays: index i pairs a preference name with its time.
                    String[] prayerNames = new String[]{"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"};
                    String[] prayerTimes = new String[]{imsak, subuh, syuruk, dhuha, zohor, asar, maghrib, isya};

                    for (int i = 0; i < prayerTimes.length; i++) {
                        if(prayerNames[i].equals("dhuha")){
                            //check if alarm dhuha is set
                            String reminderValueDhuha = prefs.getString("reminder_" + prayerNames[i] + "_value", "0");
                            if(!reminderValueDhuha.equals("0")) {
                                // Dhuha's preference holds a clock time, with "0" meaning off, and
                                // the reminder fires at that time itself. Example: "9:30" fires at
                                // 09:30 and is passed on as the time shown in the title, with 0
                                // minutes.
                                String[] dhuhaReminderTime = reminderValueDhuha.split(":");
                                int dhuhaReminderHour = Integer.parseInt(dhuhaReminderTime[0]);
                                int dhuhaReminderMinute = Integer.parseInt(dhuhaReminderTime[1]);

                                Calendar calDhuhaReminder = new GregorianCalendar();
                                calDhuhaReminder.setTimeInMillis(System.currentTimeMillis());
                                calDhuhaReminder.set(Calendar.HOUR_OF_DAY, dhuhaReminderHour);
                                calDhuhaReminder.set(Calendar.MINUTE, dhuhaReminderMinute);
                                calDhuhaReminder.set(Calendar.SECOND, 0);

                                String reminderTime = sdfTime.format(calDhuhaReminder.getTime());
                                Date timeReminder = sdfTimeOnly.parse(reminderTime);
                                if (timeNow.equals(timeReminder)) {
                                    sendNotificationAlarm(prayerNames[i],reminderTime,reminderValueDhuha,0);
                                    // Stops at the first match, so each call sends at most one
                                    // notification.
                                    break;
                                }else{
                                    //reset alarm triggered status
                                    String alarmPrayer = prayerNames[i];
                                    // Once the reminder minute has passed the flag clears, so the
                                    // same reminder can fire again the next day.
                                    prefs.edit().putBoolean("alarm_"+alarmPrayer+"_triggered", false).apply();
                                }
                            }

                        }else {
                            // Other prayers use a lead time in minutes, where 0 or less means off.
                            int reminderValue = PrefsReminder.getReminderValue(ctx,prayerNames[i]);
                            if (reminderValue > 0) {
                                String[] waktuSolatTime = prayerTimes[i].split(":");
                                int waktuSolatHour = Integer.parseInt(waktuSolatTime[0]);
                                int waktuSolatMinute = Integer.parseInt(waktuSolatTime[1]);

                                Calendar calWaktuSolat = new GregorianCalendar();
                                calWaktuSolat.setTimeInMillis(System.currentTimeMillis());
                                calWaktuSolat.set(Calendar.HOUR_OF_DAY, waktuSolatHour);
                                calWaktuSolat.set(Calendar.MINUTE, waktuSolatMinute);
                                calWaktuSolat.set(Calendar.SECOND, 0);
                                // Example: zohor 12:30 with a lead of 10 gives 12:20, the minute
                                // the notification is sent.
                                calWaktuSolat.add(Calendar.MINUTE, reminderValue * (-1));
                                String waktuSolat = prayerTimes[i];
                                String reminderTime = sdfTime.format(calWaktuSolat.getTime());
                                Date timeReminder = sdfTimeOnly.parse(reminderTime);
                                if (timeNow.equals(timeReminder)) {
                                    // The prayer's own time is passed on, so the title shows when
                                    // the prayer is rather than when the reminder fired.
                                    sendNotificationAlarm(prayerNames[i], reminderTime, waktuSolat, reminderValue);
                                    break;
                                } else {
                                    //reset alarm triggered status
                                    String alarmPrayer = prayerNames[i];
                                    prefs.edit().putBoolean("alarm_"+alarmPrayer + "_triggered", false).apply();
                                }
                            }
                        }
                    } //for
                }//if
                if(cursorMasa!=null) {
                    if (!cursorMasa.isClosed()) {
                        cursorMasa.close();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Closes the SolatDB handle on every path, including failures.
            if (db != null) db.close();
        }
    }

    /**
     * Posts one reminder unless its triggered flag is already set. The flag is set only after
     * notify returns, so a failure leaves the next check in the same minute free to try again.
     */
    private void sendNotificationAlarm(String prayerName,String timeScheduled,String waktuSolat,int minutes) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean triggered =  prefs.getBoolean("alarm_"+prayerName+"_triggered",false);
        if(triggered){
            //alarm has been triggered, do nothing
            return;
        }

        Notification notification = null;
        try {
            //first cancel any previous notification
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears any earlier reminder or prayer notification so only this one shows.
            nm.cancel(NOTIFICATION_ALARM);
            nm.cancel(NOTIFICATION);

            //create and issue new notification
            notification = setBigTextStyleNotificationAlarm(ctx, prayerName, timeScheduled,waktuSolat,minutes);
            notification.defaults = Notification.DEFAULT_LIGHTS;

            //check for custom sound

            String title = PrefsReminder.getRingtoneTitle(ctx,prayerName);
            String uri = PrefsReminder.getRingtonePath(ctx,prayerName);

            Ringtone rt = RingtoneManager.getRingtone(ctx, Uri.parse(uri));
            // Starts as the system notification sound and switches to the custom URI when one is
            // usable. On Android O and later this is the sound given to the channel.
            Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Falls back to the default sound when the stored URI is empty, resolves to no
            // Ringtone, or has the title "Default".
            if (rt == null || uri.isEmpty() || title.equals("Default")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                try {
                    notification.sound = Uri.parse(uri);
                    ringtone = Uri.parse(uri);
                } catch (Exception e) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            }

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // FLAG_ONLY_ALERT_ONCE keeps sound and vibration from repeating if this notification
            // is updated.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                CharSequence name = ctx.getString(R.string.channel_reminder_name);
                String description = ctx.getString(R.string.channel_reminder_desc);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel is created on every send; the platform treats an existing id as the
                // same channel.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                channel.setSound(ringtone,audioAttributes);
                channel.setShowBadge(false);
                channel.setLightColor(Color.TRANSPARENT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(channel);
            }
            nm.notify(NOTIFICATION_ALARM, notification);

            prefs.edit().putBoolean("alarm_"+prayerName+"_triggered",true).apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The title reads "Reminder : <Name> at <12-hour time>", and isya is displayed as Isyak. Imsak
     * and syuruk get "N minutes to", dhuha gets a fixed line without minutes, and the other
     * prayers add "prayer." to the minutes line. Tapping the notification opens SolatMainActivity
     * over its parent stack.
     */
    private Notification setBigTextStyleNotificationAlarm(Context context, String prayerName, String timeScheduled,String waktuSolat,int minutes) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setSummaryText(ctx.getResources().getString(R.string.app_name));

        String currentPrayerName = prayerName;
        if (currentPrayerName.toLowerCase().equals("isya")) {
            currentPrayerName = "Isyak";
        }

        bigTextStyle.setBigContentTitle("Reminder : " + CariMasjidConstants.toDisplayCase(currentPrayerName)+ " at " +  CariMasjidConstants.Convert24to12(waktuSolat,false));
        if(currentPrayerName.trim().toLowerCase().equals("imsak") || currentPrayerName.trim().toLowerCase().equals("syuruk")){
            bigTextStyle.bigText(minutes + " minutes to " + CariMasjidConstants.toDisplayCase(currentPrayerName));
        }else if (currentPrayerName.trim().toLowerCase().equals("dhuha")) {
            bigTextStyle.bigText( "Reminder to perform " + CariMasjidConstants.toDisplayCase(currentPrayerName) + " prayer.");
        }else{
            bigTextStyle.bigText(minutes + " minutes to " + CariMasjidConstants.toDisplayCase(currentPrayerName) + " prayer.");
        }
        Intent notificationIntent = new Intent(context, SolatMainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SolatMainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_stat_ic_app_black);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.foreground_dark_brown));
        }

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setTicker("Reminder : " + CariMasjidConstants.toDisplayCase(currentPrayerName)+ " at " + CariMasjidConstants.Convert24to12(waktuSolat,false));

        notificationBuilder.setContentTitle("Reminder : " + CariMasjidConstants.toDisplayCase(currentPrayerName)+ " at " +  CariMasjidConstants.Convert24to12(waktuSolat,false));

        notificationBuilder.setContentText(ctx.getResources().getString(R.string.app_name));

        notificationBuilder.setStyle(bigTextStyle);

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Priority only affects alerting below Android O; from O onward the channel importance
        // decides.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        return notificationBuilder.build();
    }
}
