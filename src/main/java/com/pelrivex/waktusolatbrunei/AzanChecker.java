/*
 * Checks once a minute whether the time of day matches one of today's prayer times for the stored
 * area. On a match it posts the prayer notification, and can also open a full-screen activity or
 * start azan playback. onStart is the entry point: checkAlarmWakelock measures the gap to the next
 * alarm and, when that gap is five whole minutes or less, takes a wake lock and starts a
 * one-second ticker. That ticker waits for second zero and then hands over to a sixty-second
 * ticker, so runAzan runs near the start of each minute. runAzan reads today's row and calls
 * sendNotification for a matching time, and the shared preference "azan_triggered" links these
 * calls so each matching minute alerts only once.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * isHandlerRunning and the handler fields belong to the instance, so a second instance neither
 * sees nor stops tickers started by another.
 */
public class AzanChecker {
    Context ctx = null;
    /**
     * The resource id doubles as the notification id, so each prayer notification replaces the
     * last and the reminder under NOTIFICATION_ALARM can be cancelled by id.
     */
    private int NOTIFICATION = R.string.solatnotification;
    private int NOTIFICATION_ALARM = R.string.remindernotification;
    /**
     * Base channel id; on API 26 and above sendNotification appends the sound URI to it, so this
     * bare id names the silent channel, which play also posts to.
     */
    private String CHANNEL_ID = "Azan Channel";
    /**
     * True from activateHandler until deactivateHandler; onStart and checkAlarmWakelock read it so
     * repeated calls do not tear down and restart running tickers.
     */
    private boolean isHandlerRunning = false;
    /**
     * Parts of the gap to the next alarm from the latest checkAlarmWakelock call; only that method
     * reads them.
     */
    private int minutesToAlarm = 0;
    private int hoursToAlarm = 0;
    private int daysToAlarm = 0;

    /**
     * One-second ticker used only until the clock reaches second zero; nulling handlerSecond is
     * what stops it re-posting itself.
     */
    private Handler handlerSecond = null;
    private Runnable runnableSecond = null;
    /**
     * Minute ticker; its runnable keeps re-posting for as long as handler is non-null.
     */
    private Handler handler = null;
    private Runnable runnable = null;

    public AzanChecker(Context context) {
        ctx = context;
    }

    /**
     * Builds the aligning ticker once. At second zero it replaces any minute handler with a new
     * one that first fires sixty seconds later, calls runAzan for the current minute and drops
     * handlerSecond. Otherwise it re-posts itself about a second later. Example: started at
     * 10:15:42, it runs roughly each second until 10:16:00, then the minute ticker fires near
     * 10:17:00, 10:18:00 and onward.
     */
    private void initRunnableSecond() {
        if (runnableSecond == null) {
            runnableSecond= new Runnable() {
                @Override
                public void run() {
                    isHandlerRunning = true;
                    Calendar cal = new GregorianCalendar();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    if (cal.get(Calendar.SECOND) == 0 ) {
                        if (handler != null) {
                            if (runnable != null)
                                handler.removeCallbacks(runnable);
                            handler = null;
                        }
                        handler = new Handler();
                        // activateHandler builds both runnables before posting the first
                        // one-second tick, so runnable is already set when second zero is reached.
                        handler.postDelayed(runnable,60000);

                        // The next minute run is scheduled before this call, so the time runAzan
                        // takes does not delay it.
                        runAzan();

                        if (handlerSecond != null) {
                            if (runnableSecond != null)
                                handlerSecond.removeCallbacks(runnableSecond);
                            handlerSecond = null;
                        }
                    }
                    // After the second-zero branch handlerSecond is null, so the loop ends here
                    // instead of re-posting.
                    if (handlerSecond != null) {
                        handlerSecond.postDelayed(this, 1000);
                    }
                }
            };
        }
    }

    /**
     * Each run checks the prayer times, then re-posts itself sixty seconds after runAzan returns,
     * so the delay counts from the end of each run. It stops once deactivateHandler nulls handler.
     */
    private void initRunnable() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    isHandlerRunning = true;
                    runAzan();
                    if (handler != null)
                        handler.postDelayed(this, 60000);
                }
            };
        }
    }

    /**
     * deactivateHandler removes pending callbacks and nulls both runnables, so the two init calls
     * build fresh ones; the first alignment check runs one second later. Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    private void activateHandler() {
        deactivateHandler(true);

        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        initRunnableSecond();
        initRunnable();
        handlerSecond = new Handler();
        handlerSecond.postDelayed(runnableSecond, 1000);
        // Set now rather than at the first tick, so another onStart within that first second does
        // not start a second pair.
        isHandlerRunning = true;
    }

    /**
     * Pending callbacks are removed while the handler references still exist; a queued run left
     * behind could fire later and re-post onto a handler created by activateHandler.
     */
    private void deactivateHandler(boolean recreate) {
        if (handler != null) {
            if (runnable != null)
                handler.removeCallbacks(runnable);
            handler = null;
        }
        if (runnable != null)
            runnable = null;

        if (handlerSecond != null) {
            if (runnableSecond != null)
                handlerSecond.removeCallbacks(runnableSecond);
            handlerSecond = null;
        }
        if (runnableSecond != null)
            runnableSecond = null;

        isHandlerRunning = false;
    }

    /**
     * Entry point. When no ticker is marked running, leftover handler state is cleared first;
     * exceptions are printed and swallowed so the caller is not interrupted.
     */
    public void onStart() {
        try {
            if (!isHandlerRunning) deactivateHandler(false);
            checkAlarmWakelock();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkAlarmWakelock() {
        try {
            // A null result means no upcoming alarm is known; that case still checks the current
            // minute once and stops the tickers.
            PrayerInfo nextAlarm = CariMasjidConstants.getNextAlarmInfo(ctx);

            if (nextAlarm != null) {
                // A next alarm without a calendar ends the check early and leaves any running
                // tickers as they are.
                if (nextAlarm.getCal() == null) {
                    Log.d("WSM Set Alarms", "nextAlarm Calendar is null");
                    return;
                } else {
                    Calendar calNow = Calendar.getInstance();
                    long millisDiff = nextAlarm.getCal().getTimeInMillis() - calNow.getTimeInMillis();

                    // Splits the millisecond gap into whole days, hours and minutes with
                    // truncating division. Example: 270,000 ms (4 min 30 s) gives 0, 0, 4 and
                    // passes the test below; 3,900,000 ms gives hours 1 and minutes 5 and fails.
                    // For an alarm already past, Java's signed division and remainder give zero or
                    // negative parts, which also pass.
                    long days = millisDiff / (1000 * 60 * 60 * 24);
                    long hours = (millisDiff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = ((millisDiff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
                    long seconds = (((millisDiff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / (1000);

                    minutesToAlarm = (int) minutes;
                    hoursToAlarm = (int) hours;
                    daysToAlarm = (int) days;
                    // Passes while under six whole minutes remain, since 5 min 59 s still
                    // truncates to minutes 5.
                    if ((daysToAlarm == 0) && (hoursToAlarm == 0) && (minutesToAlarm <= 5)) {

                        // Six minutes, long enough to outlast the widest gap that passes the test
                        // above.
                        WakeLocker.acquireAwake(ctx, 360 * 1000);

                        runAzan();
                        // The flag guard keeps a running ticker from being torn down and realigned
                        // on repeated calls.
                        if (!isHandlerRunning) activateHandler();
                    } else {
                        // Outside the window the current minute is still checked once, then the
                        // tickers are stopped.
                        runAzan();
                        deactivateHandler(false);
                    }
                }
            } else {
                runAzan();
                deactivateHandler(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure here also stops the tickers.
            deactivateHandler(false);
        }
    }

    /**
     * Checks the current minute against today's timetable row for the stored area code. It
     * compares times in the fixed order imsak, subuh, syuruk, dhuha, zohor, asar, maghrib, isya
     * and stops at the first time equal to now. It notifies only if that prayer's notification is
     * enabled. An empty area code or no row for today does nothing; a time that does not parse as
     * HH:mm throws, is printed, and ends the check for that call.
     */
    public void runAzan() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        // "kk" writes hours 1 to 24 while the parser reads "HH". Both timeNow and timePrayer
        // therefore hold only a time of day on the same default date, and equals compares them
        // at minute precision.
        SimpleDateFormat timeformat = new SimpleDateFormat("kk:mm", Locale.US);
        String dateTime24 = timeformat.format(new Date());

        Date timeNow = null;
        Date timePrayer = null;
        String time;

        // format for parsing time
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);

        SQLiteDatabase db = SolatDB.getInstance(ctx).getReadableDatabase();
        Cursor cursor = null;
        try {
            timeNow = parseFormat.parse(dateTime24);
            // check current date
            SimpleDateFormat curformater = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The query matches tarikh by text, so stored dates must use this exact dd-MM-yyyy
            // form.
            String curDate = curformater.format(new Date());
            String kod_kawasan = preferences.getString("kod_kawasan", "");
            if (!TextUtils.isEmpty(kod_kawasan)) {
                String query = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=?"
                        + " and kawasan=?";

                cursor = db.rawQuery(query, new String[]{curDate, kod_kawasan});
                if (cursor.getCount() > 0) {
                    // we only need the first item
                    cursor.moveToFirst();
                    String imsak_time = cursor.getString(0);
                    String subuh_time = cursor.getString(1);
                    String syuruk_time = cursor.getString(2);
                    String dhuha_time;
                    // Only "brunei" reads dhuha from the table, turning dots into colons so it
                    // parses as HH:mm, e.g. "7.15" becomes "7:15". Any other country derives dhuha
                    // from subuh and syuruk.
                    String country = preferences.getString("country", "brunei");
                    if (country.equals("brunei")) {
                        dhuha_time = cursor.getString(9).replace(".", ":");
                    } else {
                        dhuha_time = CariMasjidConstants.getDhuhaTime(subuh_time, syuruk_time);
                    }
                    String zohor_time = cursor.getString(3);
                    String asar_time = cursor.getString(4);
                    String maghrib_time = cursor.getString(5);
                    String isyak_time = cursor.getString(6);
                    time = imsak_time;
                    timePrayer = parseFormat.parse(time);
                    // Both hour and minute must match; the nested else chain lets only one prayer
                    // notify per call, the first in this order.
                    if (timeNow.equals(timePrayer)) {

						// A match whose notification is off posts nothing and leaves
						// "azan_triggered" as it was.
						if (Prefs.getAzanNotification(ctx, "imsak")) {
							sendNotification("imsak", time);
						}
                    } else {
                        time = subuh_time;
                        timePrayer = parseFormat.parse(time);
                        if (timeNow.equals(timePrayer)) {

							if (Prefs.getAzanNotification(ctx, "subuh")) {
								sendNotification("subuh", time);
							}
                        } else {
                            time = syuruk_time;
                            timePrayer = parseFormat.parse(time);
                            if (timeNow.equals(timePrayer)) {

								if (Prefs.getAzanNotification(ctx, "syuruk")) {
									sendNotification("syuruk", time);
								}
                            } else {
                                time = dhuha_time;
                                timePrayer = parseFormat.parse(time);
                                if (timeNow.equals(timePrayer)) {

									if (Prefs.getAzanNotification(ctx, "dhuha")) {
										sendNotification("dhuha", time);
									}
                                } else {
                                    time = zohor_time;
                                    timePrayer = parseFormat.parse(time);
                                    if (timeNow.equals(timePrayer)) {

										if (Prefs.getAzanNotification(ctx, "zohor")) {
											sendNotification("zohor", time);
										}
                                    } else {
                                        time = asar_time;
                                        timePrayer = parseFormat.parse(time);
                                        if (timeNow.equals(timePrayer)) {

											if (Prefs.getAzanNotification(ctx, "asar")) {
												sendNotification("asar", time);
											}
                                        } else {
                                            time = maghrib_time;
                                            timePrayer = parseFormat.parse(time);
                                            if (timeNow.equals(timePrayer)) {

												if (Prefs.getAzanNotification(ctx, "maghrib")) {
													sendNotification("maghrib", time);
												}
                                            } else {
                                                time = isyak_time;
                                                timePrayer = parseFormat.parse(time);
                                                // If nothing matches, the else below clears
                                                // "azan_triggered", re-arming sendNotification. A
                                                // matching minute leaves it set, so repeat calls
                                                // within that minute are skipped.
                                                if (timeNow.equals(timePrayer)) {

													if (Prefs.getAzanNotification(ctx, "isya")) {
														sendNotification("isya", time);
													}
                                                } else {
                                                    // Reset azan_triggered when outside prayer windows
                                                    preferences.edit()
                                                        .putBoolean("azan_triggered", false)
                                                        .apply();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }

                }
                // Only this path opens a cursor, so it is closed here, or in finally if an
                // exception skipped this. The database is closed in finally on every path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Send a Notification
     */
    private void sendNotification(String waktu, String curTime) {

        // Returns at once while "azan_triggered" is set, so only the first call in a matching
        // minute reaches the notification manager. The flag is written only after notify succeeds,
        // so a call that throws leaves it clear and a later call in that minute tries again. This
        // early return sits outside the try, so it also skips the widget update in finally.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean azanTriggered = preferences.getBoolean("azan_triggered", false);
        if (azanTriggered) return;
        
        if (preferences.getString("curwaktu", "tiada")!=waktu) {
            preferences.edit().putString("curwaktu", waktu).apply();
        }

        try {
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            //Cancel Alarm Notification if user skip to this azan
            notificationManager.cancel(NOTIFICATION_ALARM);

            //Cancel Previous Solat Notification
            notificationManager.cancel(NOTIFICATION);

            int notiType = PrefsNotification.getNotiType(ctx);

            boolean hasAzan = Prefs.getAzan(ctx, waktu);
            // check preference friday setting or not
            if (CariMasjidConstants.getDayName().toLowerCase().equals("jumaat")
                    && waktu.toLowerCase().equals("zohor")) {
                if (preferences.getBoolean("preference_silent_friday", false)) {
                    hasAzan = false;
                }
            }

            boolean hasVibrate = Prefs.getAzanVibrate(ctx, waktu);

            Notification noti;

            //Imsak, Syuruk and Dhuha have no Azan, only Notification
            if (waktu.toLowerCase().equals("imsak") || waktu.toLowerCase().equals("syuruk") || waktu.toLowerCase().equals("dhuha")) {
                noti = setNormalNotification(ctx, waktu);
                // Assigning defaults overwrites any default flags from the builder, leaving lights
                // plus the bits OR-ed in next; an explicit builder sound is a separate field and
                // stays.
                noti.defaults = Notification.DEFAULT_LIGHTS;
                if (hasAzan) noti.defaults |= Notification.DEFAULT_SOUND;
                if (hasVibrate) noti.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                noti = setBigTextStyleNotification(ctx, waktu, curTime);
                noti.defaults = Notification.DEFAULT_LIGHTS;                
                if (hasVibrate) noti.defaults |= Notification.DEFAULT_VIBRATE;
            }
            // Keeps an update to an already-showing notification from sounding or vibrating again.
            noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            
            // A channel is required from API 26, and its sound replaces the notification's own.
            // A channel's sound is fixed once created, so a notification with a sound (the azan
            // for type 0, or the default sound) gets a channel of that sound; others stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                Uri sound = ((noti.defaults & Notification.DEFAULT_SOUND) != 0) ? Settings.System.DEFAULT_NOTIFICATION_URI : (Uri) noti.extras.getParcelable("azan_sound");
                // For example, type 0 with a chosen azan URI gives "Azan Channel " followed by
                // that URI, while no sound gives the bare "Azan Channel", so different sounds
                // never share a channel.
                String channelId = (sound == null) ? CHANNEL_ID : CHANNEL_ID + " " + sound;

                CharSequence name = ctx.getString(R.string.channel_azan_name);
                String description = ctx.getString(R.string.channel_azan_desc);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mChannel.setDescription(description);
                mChannel.setSound(sound, audioAttributes);
                mChannel.setShowBadge(false);
                mChannel.setLightColor(Color.TRANSPARENT);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);
                // recoverBuilder rebuilds the finished compat notification so the channel id can
                // be attached after the fact.
                noti = Notification.Builder.recoverBuilder(ctx, noti).setChannelId(channelId).build();
            }

            notificationManager.notify(NOTIFICATION, noti);            // Use the same id, so it replaces any previous notification

            // Mark azan as triggered and reset alarm flags
            preferences.edit()
                .putBoolean("azan_triggered", true)
                .putBoolean("alarm_" + waktu + "_triggered", false)
                .apply();

            // The full-screen activity and playback apply only to fardhu prayers; imsak, syuruk
            // and dhuha stop after the notification.
            if (!waktu.toLowerCase().equals("imsak") && !waktu.toLowerCase().equals("syuruk") && !waktu.toLowerCase().equals("dhuha")) {
                //Display Notificaion in Windows
                if (Prefs.getDisplayMasjid(ctx, waktu)) {
                    // The activity starts at once because the PendingIntent is sent here, not on a
                    // tap. FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                    // PendingIntent, so the current waktu and curTime arrive.
                    try {
                        //Create Intent to Start New Activity(like Windows)
                        Intent intent = new Intent(ctx, AzanReceiverActivity.class);
                        //Pass the value of waktu to the next activity
                        intent.putExtra("waktu", waktu);
                        intent.putExtra("curTime", curTime);
                        //Set the Action to MAIN and Category to LAUNCHER
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        //Launch the Intent as a NEW_TASK
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        //Then Put the Intent() inside PendingIntent()
                        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            // A cancelled PendingIntent is only printed; the notification has
                            // already been posted by then.
                            pi.send();
                        } catch (PendingIntent.CanceledException ce) {
                            ce.printStackTrace();
                        }
                    } catch (ActivityNotFoundException ec) {
                        ec.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Type 1 plays the azan through the receiver, and only when the ring stream volume
                // is above zero. Type 0 relies instead on the sound set on the notification
                // itself (from API 26, on its channel).
                if (notiType == 1) {
                    //Play Azan
                    if (hasAzan) {
                        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                        int vol = am.getStreamVolume(AudioManager.STREAM_RING);
                        if (vol > 0) {
                            play(ctx, waktu);
                        }
                    }
                }


            }
        } catch (Exception ce) {
            ce.printStackTrace();

        } finally {
            // update widget
            CariMasjidConstants.UpdateWidgetTask(ctx);
        }
    }

    /**
     * Playback itself is done by AudioPlayerBroadcastReceiver, reached through two explicit
     * intents. The stop PendingIntent uses request code 1001 and FLAG_ONE_SHOT, so it can be sent
     * only once. On API 26 and above this posts to the bare "Azan Channel". sendNotification has
     * just created that channel, because a type 1 fardhu notification carries no sound.
     */
    private void play(Context ctx, String waktu) {
        // Create a PendingIntent for the Stop action
        Intent stopIntent = new Intent(ctx, AudioPlayerBroadcastReceiver.class);
        stopIntent.setAction("com.pelrivex.waktusolatbrunei.ACTION_STOP");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                ctx, 1001, stopIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Build and show notification with the Stop button
        Notification notification = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_play)
                .setContentTitle("Azan Player")
                .setContentText("Tap here to STOP azan")
                .setContentIntent(stopPendingIntent) // Stops the azan when tapped
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

// Mark it as ongoing so it can't be swiped away
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 12345 differs from NOTIFICATION, so the prayer notification stays, while a
        // later azan replaces this stop notification instead of adding another.
        notificationManager.notify(12345, notification);

// Tell the receiver to start playing
        Intent playIntent = new Intent(ctx, AudioPlayerBroadcastReceiver.class);
        playIntent.setAction("com.pelrivex.waktusolatbrunei.ACTION_PLAY");
        playIntent.putExtra("waktu", waktu);

        // Sent only after the stop notification is posted.
        ctx.sendBroadcast(playIntent);
    }


    /**
     * Builds the plain notification for imsak, syuruk and dhuha. A tap opens SolatMainActivity
     * behind its declared parent stack. The location comes from "city_name" when auto location is
     * on, else from "tempat". With a location the title is the name through toDisplayCase plus "
     * di " and the location; without one it is "Waktu " plus the name.
     */
    private Notification setNormalNotification(Context ctx, String waktu) {
        /** Create Notification using NotificationBuilder*/
        Intent intent = new Intent(ctx, SolatMainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addParentStack(SolatMainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        builder.setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        R.mipmap.ic_stat_ic_app_black
                : R.drawable.ic_launcher);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(ctx, R.color.foreground_dark_brown));
        }

        builder.setContentIntent(pendingIntent);

        //String to Display Waktu Solat to Display

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String prefCity = "tempat";
        if (preferences.getBoolean("preference_auto_location", false)) {
            prefCity = "city_name";
        }
        String location = preferences.getString(prefCity, "");

        if (waktu.toLowerCase().equals("isya")) waktu = "Isyak";

        if (!location.isEmpty()) {
            builder.setTicker(CariMasjidConstants.toDisplayCase(waktu) + " di " + location);
            builder.setContentTitle(CariMasjidConstants.toDisplayCase(waktu) + " di " + location);
        } else {
            builder.setTicker("Waktu " + CariMasjidConstants.toDisplayCase(waktu));
            builder.setContentTitle("Waktu " + CariMasjidConstants.toDisplayCase(waktu));
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Priority matters only before API 26; from then on the channel's importance governs.
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        builder.setContentText(ctx.getResources().getString(R.string.app_name));

        return builder.build();
    }

    /**
     * Builds the big-text notification for fardhu prayers, with Share and Masjid actions. For type
     * 0 with the azan enabled, it also picks the azan sound. "isya" is shown as "Isyak", but the
     * raw waktu still forms preference keys such as "azan_isya_path".
     */
    private Notification setBigTextStyleNotification(Context ctx, String waktu, String curTime) {

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setSummaryText(ctx.getResources().getString(R.string.app_name));

        String waktuDisplay = waktu;
        String full_time_desc;
        String short_time_desc;
        if (waktuDisplay.toLowerCase().equals("isya")) waktuDisplay = "Isyak";

        // use 24 hour time
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean prefUse24Jam = preferences.getBoolean("preference_use_24jam", false);
        // convert curTime to 12 hour time
        String curTime12 = curTime.toString();
        // A failed conversion keeps the raw HH:mm text, so the share text still carries a time.
        try {
            curTime12 = CariMasjidConstants.Convert24to12(curTime, prefUse24Jam);
        } catch (Exception ex) {
            curTime12 = curTime.toString();
        }

        String prefCity = "tempat";
        if (preferences.getBoolean("preference_auto_location", false)) {
            prefCity = "city_name";
        }
        String location = preferences.getString(prefCity, "");
        if (!location.isEmpty()) {
            bigStyle.setBigContentTitle(CariMasjidConstants.toDisplayCase(waktuDisplay) + " di " + location);

            // full_time_desc is the expanded notification text; short_time_desc adds the bracketed
            // time and a hashtag and is used only as the shared text.
            full_time_desc = "Telah masuk waktu solat fardhu "
                    + CariMasjidConstants
                    .toDisplayCase(waktuDisplay)
                    + " di "
                    + location
                    + " dan kawasan yang sewaktu dengannya.";

            short_time_desc = "Telah masuk waktu solat fardhu "
                    + CariMasjidConstants
                    .toDisplayCase(waktuDisplay)
                    + " ["
                    + curTime12
                    + "]"
                    + " di "
                    + location
                    + " dan kawasan yang sewaktu dengannya. \n#WaktuSolatMsia";
        } else {
            bigStyle.setBigContentTitle("Waktu " + CariMasjidConstants.toDisplayCase(waktuDisplay));

            full_time_desc = "Telah masuk waktu solat fardhu "
                    + CariMasjidConstants
                    .toDisplayCase(waktuDisplay)
                    + " dan kawasan yang sewaktu dengannya.";

            short_time_desc = "Telah masuk waktu solat fardhu "
                    + CariMasjidConstants
                    .toDisplayCase(waktuDisplay)
                    + " ["
                    + curTime12
                    + "]"
                    + " dan kawasan yang sewaktu dengannya. \n#WaktuSolatMsia";
        }
        bigStyle.bigText(full_time_desc);

        //Create Pending Intent to the main screen
        Intent intent = new Intent(ctx, SolatMainActivity.class);
        // Create the stack builder
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addParentStack(SolatMainActivity.class);
        // Add the intent
        stackBuilder.addNextIntent(intent);

        // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity instance receive the intent
        // instead of a new one stacking; the extra tells it the source.
        Intent intentmasjid = new Intent(ctx, MainActivity.class);
        intentmasjid.putExtra("sourceActivity", "Notification");
        intentmasjid.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // These PendingIntents share request code 0 but wrap different intents (MainActivity, the
        // chooser, the task stack), so they stay distinct.
        PendingIntent piMasjid = PendingIntent.getActivity(ctx, 0, intentmasjid, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (!location.isEmpty()) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, CariMasjidConstants.toDisplayCase(waktuDisplay) + " di " + location);
        } else {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Waktu " + CariMasjidConstants.toDisplayCase(waktuDisplay));
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, short_time_desc);
        PendingIntent piShare = PendingIntent.getActivity(ctx, 0,
                Intent.createChooser(sendIntent, "Share via"), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        builder.setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        R.mipmap.ic_stat_ic_app_black
                : R.drawable.ic_launcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(ContextCompat.getColor(ctx, R.color.foreground_dark_brown));

        builder.setWhen(System.currentTimeMillis());

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(Notification.PRIORITY_HIGH);

        builder.setContentIntent(pendingIntent);

        builder.addAction(R.drawable.ic_action_share_white, "Share", piShare);
        builder.addAction(R.drawable.mosque_img_white, "Masjid", piMasjid);

        //String to Display Waktu Solat to Display
        if (!location.isEmpty()) {
            builder.setTicker(CariMasjidConstants.toDisplayCase(waktuDisplay) + " di " + location);
            builder.setContentTitle(CariMasjidConstants.toDisplayCase(waktuDisplay) + " di " + location);
        } else {
            builder.setTicker("Waktu " + CariMasjidConstants.toDisplayCase(waktuDisplay));
            builder.setContentTitle("Waktu " + CariMasjidConstants.toDisplayCase(waktuDisplay));
        }

        boolean hasAzan = Prefs.getAzan(ctx, waktu);
        // check preference friday setting or not
        if (CariMasjidConstants.getDayName().toLowerCase().equals("jumaat")
                && waktu.toLowerCase().equals("zohor")) {
            if (preferences.getBoolean("preference_silent_friday", false)) {
                hasAzan = false;
            }
        }
        int notiType = PrefsNotification.getNotiType(ctx);
        // Only type 0 with the azan enabled attaches a sound here; type 1 plays the azan through
        // play, so its notification stays silent.
        if (notiType==0 && hasAzan)
        {
            String strPackagePath = "android.resource://" + ctx.getPackageName() + "/";
            Uri soundUri = Uri.parse(strPackagePath + "2131689477");

            // String (path and title) -> if both empty default Uri, otherwise custom uri
            String azanPathTitle = preferences.getString("azan_" + waktu + "_path_title", "Default");
            String azanPath = preferences.getString("azan_" + waktu + "_path", "");
            String azanFileType = Prefs.getAzanType(ctx, waktu);
            // A non-numeric muazzin value throws NumberFormatException, which escapes to
            // sendNotification's catch, so nothing is posted and "azan_triggered" stays clear.
            int iMuazzin = Integer.parseInt(Prefs.getMuazzin(ctx, waktu));

            if (azanPathTitle.equals("Default")) {
                if (azanFileType.equals("full_azan")) {
                    if (waktu.equals("subuh")) {
                        soundUri = CariMasjidConstants.getMuazzinSubuh(iMuazzin, ctx);
                    } else {
                        soundUri = CariMasjidConstants.getMuazzin(iMuazzin, ctx);
                    }
                } else {
                    soundUri = CariMasjidConstants.getMuazzinShort(iMuazzin, ctx);
                }
            } else {
                if (!azanPath.isEmpty()) {
                    File file = new File(azanPath);
                    if (file.exists() && file.isFile()) {
                        // The path is parsed directly into a URI; the existence check above keeps
                        // a deleted file from being used.
                        soundUri = Uri.parse(azanPath);
                    } else {
                        if (azanFileType.equals("full_azan")) {
                            if (waktu.equals("subuh")) {
                                soundUri = CariMasjidConstants.getMuazzinSubuh(iMuazzin, ctx);
                            } else {
                                soundUri = CariMasjidConstants.getMuazzin(iMuazzin, ctx);
                            }
                        } else {
                            soundUri = CariMasjidConstants.getMuazzinShort(iMuazzin, ctx);
                        }
                    }
                } else {
                    if (azanFileType.equals("full_azan")) {
                        if (waktu.equals("subuh")) {
                            soundUri = CariMasjidConstants.getMuazzinSubuh(iMuazzin, ctx);
                        } else {
                            soundUri = CariMasjidConstants.getMuazzin(iMuazzin, ctx);
                        }
                    } else {
                        soundUri = CariMasjidConstants.getMuazzinShort(iMuazzin, ctx);
                    }
                }
            }
            builder.setSound(soundUri);
            // From API 26 the built notification carries no sound, so sendNotification takes the
            // channel's sound from here.
            builder.getExtras().putParcelable("azan_sound", soundUri);
        }

        builder.setContentText(ctx.getResources().getString(R.string.app_name));
        builder.setStyle(bigStyle);
        Notification no = null;
        try {
            // A failed build returns null; sendNotification's next access to it then throws into
            // its catch, so nothing is posted for that call.
            no = builder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return no;
    }
}
