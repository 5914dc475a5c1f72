/*
 * Builds the home-screen widget that lists today's prayer times for the saved area code from a
 * local SQLite table, colours one row to mark the coming prayer, and fills a header with the
 * Gregorian and Hijri dates and the place name. onReceive takes the widget ids from a broadcast's
 * extras and hands them to onUpdate. onUpdate gets a RemoteViews from the static updateview, adds
 * a tap action that opens the main activity, and pushes it to the widget manager. updateview first
 * reloads preferences into the static fields, then picks a theme, queries the row and builds the
 * views.
 */
package com.pelrivex.waktusolatbrunei;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implementation of App Widget functionality.
 */
public class SolatWidget3 extends AppWidgetProvider {
    private static final String TAG = "waktusolat";
    /**
     * Reassigned from the default shared preferences at the start of each updateview call, so it
     * holds the latest values only after that call.
     */
    private static SharedPreferences settings;
    /**
     * Set from "preference_use_24jam" in updateview; the time rows are formatted with a local of
     * the same name read through PrefsMenu.is24jam instead.
     */
    private static boolean use24jam;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive is not called, so any broadcast that carries extras is treated as an
        // update request for the ids in EXTRA_APPWIDGET_IDS. Broadcasts without extras are
        // ignored. Exceptions from the update are printed and swallowed, so a failed refresh
        // leaves the widget as it was.
        if (intent != null && intent.getExtras() != null) {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                onUpdate(context, appWidgetManager, appWidgetIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = updateview(context);
        // Tapping the widget root opens SolatMainActivity. The request code and flags are both 0,
        // so the same PendingIntent serves every widget id.
        views.setOnClickPendingIntent(R.id.solatwidget3, PendingIntent.getActivity(context, 0,
                new Intent(context, SolatMainActivity.class), 0));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    public static RemoteViews updateview(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam", false);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget3);
        Context appContext = context.getApplicationContext();
        int theme = PrefsMenu.getTheme(appContext);
        int mode = PrefsMenu.nightMode(appContext);
        // Theme 8 is the night theme. It is forced when nightMode is 2, or when nightMode is 0 and
        // the clock is after maghrib or before syuruk. For example, with mode 0 at 05:00 and
        // syuruk at 06:10, syuruk has not passed, so theme 8 is used. Later branches check theme
        // == 8 to choose night colours.
        if (mode == 2 || (mode == 0 && (CariMasjidConstants.maghribPassed(appContext) || !CariMasjidConstants.syurukPassed(appContext)))) {
            theme = 8;
        }

        CariMasjidConstants.changeWidgetTheme(views, R.id.lytPrayersView, theme);


        // The current clock time is turned into text and then parsed back through sdf, so it
        // carries the same base date as the parsed database times and only hours and minutes
        // decide the comparisons.
        String jam = (String) android.text.format.DateFormat.format("kk:mm", new Date());

        // The date text must match the stored tarikh column exactly for the query to find a row.
        // It is reused unchanged in the header below.
        String tarikh = (String) android.text.format.DateFormat.format("dd-MM-yyyy", new Date());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date now;

        // The database comes from the shared SolatDB helper and is only read here.
        SQLiteDatabase db = SolatDB.getInstance(context).getReadableDatabase();
        Cursor c = null;
        try {
            String kodKawasan = settings.getString("kod_kawasan", "");
            // With no saved area code, nothing is queried and the time rows keep whatever the
            // layout or an earlier update left. The Hijri header and place name below are still
            // set.
            if (TextUtils.isEmpty(kodKawasan)) {
            } else {
                // Both values are bound as arguments. The columns are then read by position, 0 to
                // 9 in the select's order, so reordering the select list changes which time goes
                // into which row.
                c = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha" +
                        " from waktusolatbrunei where tarikh=?" +
                        " and kawasan=?", new String[]{tarikh, kodKawasan});

                // When no row exists for today's date and area, the time rows are left untouched.
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    // Each stored time must parse with the "HH:mm" pattern. A ParseException jumps
                    // to the outer catch and skips the remaining rows, but the header is still
                    // built and the views are returned.
                    now = sdf.parse(jam);

                    String imsak = c.getString(0);
                    String waktuimsak = c.getString(0);

                    String subuh = c.getString(1);
                    String waktusubuh = c.getString(1);

                    String syuruk = c.getString(2);
                    String waktusyuruk = c.getString(2);

                    String country = settings.getString("country", "brunei");
                    if (country.equals("brunei") || country.equals("indonesia")) {
                        String waktudhuha = c.getString(9).replace(".", ":");
                        waktudhuha = c.getString(9).replace(".", ":");
                    } else {
                        String waktudhuha = CariMasjidConstants.getDhuhaTime(subuh, syuruk);
                        waktudhuha = CariMasjidConstants.getDhuhaTime(subuh, syuruk);
                    }

                    String zohor = c.getString(3);
                    String waktuzohor = c.getString(3);

                    String asar = c.getString(4);
                    String waktuasar = c.getString(4);

                    String maghrib = c.getString(5);
                    String waktumaghrib = c.getString(5);

                    String isya = c.getString(6);
                    String waktuisya = c.getString(6);

                    // The imsak and subuh times are shown as stored. Zohor, asar, maghrib and isya
                    // go through Convert24to12.
                    views.setTextViewText(R.id.imsak_title_widget_time, waktuimsak);

                    boolean use24jam = PrefsMenu.is24jam(context.getApplicationContext());

                    // Each period colours the row of the prayer that comes next, not the one in
                    // progress. A time equal to the start counts as inside the period. With subuh
                    // at 05:00 and zohor at 12:30, a time of 09:00 colours the zohor row. The
                    // night theme uses the night accent for the marked row and white for the rest.
                    // Other themes use white for the marked row and black for the rest.
                    if (now.equals(sdf.parse(imsak)) || (now.after(sdf.parse(imsak)) && now.before(sdf.parse(subuh)))) {
                        if (theme == 8) {
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                        views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                        views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    views.setTextViewText(R.id.subuh_title_widget_time, waktusubuh);

                    // The subuh-to-zohor period marks the zohor row. For example, at 12:29 with
                    // zohor at 12:30, zohor is still marked.
                    if (now.equals(sdf.parse(subuh)) || (now.after(sdf.parse(subuh)) && now.before(sdf.parse(zohor)))) {
                        if (theme == 8) {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.black));

                        }
                    }

                    // The 24-hour flag comes from PrefsMenu.is24jam, so the display follows that
                    // setting rather than the static field set at the top of the method.
                    views.setTextViewText(R.id.zohor_title_widget_time, CariMasjidConstants.Convert24to12(waktuzohor, use24jam));


                    // The zohor-to-asar period marks the asar row. With zohor at 12:30 and asar at
                    // 15:45, 13:00 colours asar.
                    if (now.equals(sdf.parse(zohor)) || (now.after(sdf.parse(zohor)) && now.before(sdf.parse(asar)))) {
                        if (theme == 8) {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    views.setTextViewText(R.id.asar_title_widget_time, CariMasjidConstants.Convert24to12(waktuasar, use24jam));

                    // The asar-to-maghrib period marks the maghrib row.
                    if (now.equals(sdf.parse(asar)) || (now.after(sdf.parse(asar)) && now.before(sdf.parse(maghrib)))) {
                        if (theme == 8) {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    views.setTextViewText(R.id.maghrib_title_widget_time, CariMasjidConstants.Convert24to12(waktumaghrib, use24jam));

                    // The maghrib-to-isya period marks the isya row.
                    if (now.equals(sdf.parse(maghrib)) || (now.after(sdf.parse(maghrib)) && now.before(sdf.parse(isya)))) {
                        if (theme == 8) {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    views.setTextViewText(R.id.isya_title_widget_time, CariMasjidConstants.Convert24to12(waktuisya, use24jam));

                    // night period: from isya until imsak of the next morning
                    if (now.equals(sdf.parse(isya)) || now.after(sdf.parse(isya)) || now.before(sdf.parse(imsak))) {
                        // Because only clock times are compared, the span across midnight is
                        // covered by the OR: after isya or before imsak. With isya at 19:40 and
                        // imsak at 04:50, both 23:00 and 02:00 colour the imsak row, while 12:00
                        // does not.
                        if (theme == 8) {
                            views.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8) {
                            views.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure in the query or in parsing is printed and ignored. The rest of the
            // method still runs, so the widget keeps a header even when the times could not be
            // filled.
            e.printStackTrace();
        } finally {
            // The cursor is closed after each refresh, whether or not a row was found; the
            // database stays open, as its helper is shared with the app's other users.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }



        // The user's Hijri day adjustment is passed to the Islamic date conversion together with
        // the calendar below.
        int offset = PrefsMenu.getHijriOffset(appContext);

        GregorianCalendar calendar = new GregorianCalendar();

        // After maghrib the Islamic date is shown for the next day, so only the calendar passed to
        // the Hijri conversion is moved forward. The Gregorian text keeps today's date. For
        // example, at 19:30 with maghrib at 18:20, the Hijri part shows tomorrow's date.
        if (CariMasjidConstants.maghribPassed(context)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1); //tambah hari
        }

        // The header reads as the upper-cased day name, then the dd-MM-yyyy date, then " | ", then
        // the upper-cased Hijri date.
        views.setTextViewText(R.id.txtHijriWidget, CariMasjidConstants.getDayName().toUpperCase() + " " +
                tarikh + " | " + CariMasjidConstants.getCurrentIslamicDateInTitle(context, calendar, offset).toUpperCase());
        String tempat;

        // With automatic location on, the detected city name is preferred, falling back to the
        // saved "tempat" and then to an empty string. With it off, only "tempat" is used.
        if (PrefsLocation.getAutoLocation(context.getApplicationContext())) {
            tempat = settings.getString("city_name", settings.getString("tempat", ""));
        } else {
            tempat = settings.getString("tempat", "");
        }
        // An empty place name puts the day name in that slot instead, so the slot is never blank.
        if (!tempat.isEmpty()) {

            views.setTextViewText(R.id.txtWeekDayWidget, tempat.toUpperCase());
        } else {
            views.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());
        }

        // The clock background follows the same night-theme choice made at the top, so it matches
        // the row colours.
        if (theme == 8) {
            views.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4_night);
        } else {
            views.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4);
        }

        // The caller adds the click action before pushing these views. No widget id is bound
        // inside, so the same views can be applied to every id.
        return views;
    }


}
