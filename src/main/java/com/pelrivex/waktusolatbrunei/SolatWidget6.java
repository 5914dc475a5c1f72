/*
 * Builds and pushes a home-screen widget that shows today's prayer times for the saved area, a
 * Gregorian and Hijri date line, a place name and a themed clock face. Any broadcast with extras
 * reaches onReceive, which hands the widget id array it carries to onUpdate. onUpdate asks
 * updateview for a fresh RemoteViews, makes a tap open SolatMainActivity, and pushes the views to
 * those ids. updateview rereads the shared preferences into the static fields on every call, picks
 * the theme (with a night override), reads the matching row from SolatDB, colours the prayer that
 * is currently due next, then fills the date, place and clock parts.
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

public class SolatWidget6 extends AppWidgetProvider {

    /**
     * Default shared preferences, reassigned at the start of every updateview call and read again
     * later in that call for the area code and place names.
     */
    private static SharedPreferences settings;
    /**
     * Holds the "preference_use_24jam" setting (false when unset), refreshed on each updateview
     * call.
     */
    private static boolean use24jam;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored; any exception from reading the ids or updating is
        // printed and swallowed, so a bad broadcast leaves the widget as it was.
        int[] appWidgetIds;
        if (intent != null && intent.getExtras() != null) {
            try {
                appWidgetIds =  intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){

        RemoteViews updateViews = updateview(context);
        Intent intent = new Intent(context, SolatMainActivity.class);

        // Request code 0 with no extras means every widget instance shares the same pending intent
        // to the main screen.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.solatwidget6, pending);
        // One RemoteViews is pushed to every id in the array, so all instances show identical
        // content.
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

        // The base class is called only after the views are already pushed.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static RemoteViews updateview(Context context){
        // The application context is used so the preferences lookup does not depend on the
        // caller's context.
        settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam",false);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget6);
        Context appcontext = context.getApplicationContext();
        // Get the current theme
        int theme = PrefsMenu.getTheme(appcontext);

        // Now apply the theme overrides; theme 8 is the night theme
        int nightMode = PrefsMenu.nightMode(appcontext);
        // nightMode 2 always forces the night theme; nightMode 0 forces it only after maghrib or
        // before syuruk, e.g. at 04:30 before syuruk the theme becomes 8. Any other nightMode
        // value keeps the chosen theme.
        if (nightMode == 2 ||
                (nightMode == 0
                        && (CariMasjidConstants.maghribPassed(appcontext) || !CariMasjidConstants.syurukPassed(appcontext)))) {
            theme = 8;
        }
        // The theme is applied before the prayer colours below, which also depend on whether theme
        // is 8.
        CariMasjidConstants.changeWidgetTheme(views,R.id.lytPrayersView, theme);

        String now, today;
        // Both strings are taken once, so the time compared below and the date used for the query
        // and date line come from the same moment.
        now = (String) DateFormat.format("kk:mm", new Date());
        // This date text must match the format stored in the tarikh column, or the query returns
        // no row.
        today = (String) DateFormat.format("dd-MM-yyyy", new Date());
        // Parsing "HH:mm" strings gives Dates on the same fixed day, so comparing them compares
        // only the time of day.
        SimpleDateFormat mSimpleDateFormatTime = new SimpleDateFormat("HH:mm");

        SQLiteDatabase db ;
        // The readable database comes from a shared singleton helper and is not closed here.
        db = SolatDB.getInstance(context).getReadableDatabase();
        Cursor cursor = null;

        try {

            //prayer times variables
            String subuh,zohor,asar,maghrib,isya;
            String sTimeSubuh,sTimeZohor,sTimeAsar,sTimeMaghrib,sTimeIsya;
            Date currentTime;
            boolean compareValueSubuh, compareValueZohor, compareValueAsar, compareValueMaghrib, compareValueIsya;

            // With no saved area, no query runs and only the theme, date and place lines are set.
            String kodKawasan = settings.getString("kod_kawasan", "");
            if (!TextUtils.isEmpty(kodKawasan)) {
                // Date and area are bound as arguments rather than joined into the SQL text.
                cursor = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?", new String[]{today, kodKawasan});

                // Only the first matching row is read; with no row the prayer rows keep whatever
                // the layout or an earlier update left.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A ParseException here, or from any prayer time below, jumps to the catch and
                    // skips all later prayer rows.
                    currentTime = mSimpleDateFormatTime.parse(now);

                    // Column indices follow the select list: 1 subuh, 3 zohor, 4 asar, 5 maghrib,
                    // 6 isya.
                    sTimeSubuh = cursor.getString(1);
                    subuh = cursor.getString(1); //subuh

                    sTimeZohor = cursor.getString(3);
                    zohor  = cursor.getString(3); //zohor

                    sTimeAsar = cursor.getString(4); //asar
                    asar = cursor.getString(4); //asar

                    sTimeMaghrib = cursor.getString(5); //maghrib
                    maghrib = cursor.getString(5); //maghrib

                    sTimeIsya = cursor.getString(6); //isya
                    isya = cursor.getString(6); //isya

                boolean is24jam = PrefsMenu.is24jam(context.getApplicationContext());

                // The subuh time is written exactly as stored, without going through Convert24to12
                // like the other rows.
                views.setTextViewText(R.id.subuh_title_widget_time, subuh);

                    // Each prayer is highlighted while it is the next one due

                    // Zohor
                    compareValueZohor = currentTime.equals(mSimpleDateFormatTime.parse(sTimeSubuh));
                    // Zohor's window starts at subuh (inclusive) and ends just before zohor; with
                    // subuh 05:00, zohor 12:30 and now 09:15, 09:15 is after 05:00 and before
                    // 12:30, so zohor is highlighted. Highlight uses the night accent on theme 8
                    // and white otherwise; unhighlighted rows use white on theme 8 and black
                    // otherwise.
                    if (compareValueZohor || (currentTime.after(mSimpleDateFormatTime.parse(sTimeSubuh)) && currentTime.before(mSimpleDateFormatTime.parse(sTimeZohor)))) {
                        if (theme == 8){
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8){
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }
                    // The display text follows the is24jam setting from PrefsMenu, not the
                    // use24jam field.
                    views.setTextViewText(R.id.zohor_title_widget_time, CariMasjidConstants.Convert24to12(zohor, is24jam));

                    // Asar
                    compareValueAsar = currentTime.equals(mSimpleDateFormatTime.parse(sTimeZohor));
                    // Asar is highlighted from zohor (inclusive) until just before asar.
                    if (compareValueAsar || (currentTime.after(mSimpleDateFormatTime.parse(sTimeZohor)) && currentTime.before(mSimpleDateFormatTime.parse(sTimeAsar)))) {
                        if (theme == 8){
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8){
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }
                    views.setTextViewText(R.id.asar_title_widget_time, CariMasjidConstants.Convert24to12(asar, is24jam));

                    // Maghrib
                    compareValueMaghrib = currentTime.equals(mSimpleDateFormatTime.parse(sTimeAsar));
                    // Maghrib is highlighted from asar (inclusive) until just before maghrib.
                    if (compareValueMaghrib || (currentTime.after(mSimpleDateFormatTime.parse(sTimeAsar)) && currentTime.before(mSimpleDateFormatTime.parse(sTimeMaghrib)))) {
                        if (theme == 8){
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8){
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }
                    views.setTextViewText(R.id.maghrib_title_widget_time, CariMasjidConstants.Convert24to12(maghrib, is24jam));

                    // Isya
                    compareValueIsya = currentTime.equals(mSimpleDateFormatTime.parse(sTimeMaghrib));
                    // Isya is highlighted from maghrib (inclusive) until just before isya.
                    if (compareValueIsya || (currentTime.after(mSimpleDateFormatTime.parse(sTimeMaghrib)) && currentTime.before(mSimpleDateFormatTime.parse(sTimeIsya)))) {
                        if (theme == 8){
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8){
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }
                    views.setTextViewText(R.id.isya_title_widget_time, CariMasjidConstants.Convert24to12(isya, is24jam));

                    // Subuh (from Isya until Subuh, across midnight)
                    compareValueSubuh = currentTime.equals(mSimpleDateFormatTime.parse(sTimeIsya));
                    // This window wraps past midnight, so the tests are joined with OR: with isya
                    // 19:45 and subuh 05:00, both 23:00 and 03:00 highlight subuh. At exactly
                    // 05:00 neither test holds, and zohor's inclusive start takes over instead.
                    if (compareValueSubuh || currentTime.after(mSimpleDateFormatTime.parse(sTimeIsya)) || currentTime.before(mSimpleDateFormatTime.parse(sTimeSubuh))) {
                        if (theme == 8){
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8){
                            views.setTextColor(R.id.subuh_title_widget,  ContextCompat.getColor(context, R.color.white));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        } else {
                            views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.black));
                            views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Leave the prayer rows as they are when the times cannot be read
            e.printStackTrace();
        } finally {
            // The cursor is closed even if parsing throws, so a failed update does not leak it.
            // The database stays open, as its helper is shared with the app's other users.
            if (cursor != null && !cursor.isClosed()) {
                // Only an open cursor is closed; it stays null when no area is saved.
                cursor.close();
            }
        }

            // User-set day offset passed on to the Hijri date calculation.
            int hijri_offset = PrefsMenu.getHijriOffset(appcontext);

            Calendar cal = new GregorianCalendar();
            // After maghrib the calendar moves one day ahead, so at 20:00 the Hijri part shows the
            // next day while the Gregorian text still shows today.
            if (CariMasjidConstants.maghribPassed(context)){
                cal.add(Calendar.DATE, 1);
            }

            // Day name, Gregorian date and Hijri date are joined into one uppercase line, e.g. day
            // name, today, " | " and the Hijri title.
            views.setTextViewText(R.id.txtHijriWidget, CariMasjidConstants.getDayName().toUpperCase() + " " + today + " | " + CariMasjidConstants.getCurrentIslamicDateInTitle(context, cal, hijri_offset).toUpperCase());

        String cityName = "";
        // With automatic location the detected city_name is preferred, falling back to the manual
        // tempat value when it is missing.
        if (PrefsLocation.getAutoLocation(context.getApplicationContext())) {
            cityName = settings.getString("city_name", settings.getString("tempat", ""));
        } else {
            cityName = settings.getString("tempat", "");
        }

        // An empty place name puts the day name in this field instead, so the line is never left
        // blank by this code.
        if(!cityName.isEmpty())
            views.setTextViewText(R.id.txtWeekDayWidget, cityName.toUpperCase());
        else
            views.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());


        // The clock background follows the same theme 8 test as the prayer colours.
        if (theme == 8) {
            views.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4_night);

        }
        else {
            views.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4);

        }

            // The views are returned unpushed; the caller decides which widget ids receive them.
            return views;

    }

}
