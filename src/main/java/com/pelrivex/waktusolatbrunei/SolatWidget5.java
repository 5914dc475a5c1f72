/*
 * Builds a home-screen widget that shows the day's prayer times for the saved area, marks the next
 * prayer in white, and shows the Gregorian date, the Hijri date and the location name. Broadcasts
 * with extras, such as the system's widget update, pass through onReceive to onUpdate. onUpdate
 * asks the static updateview for a freshly built RemoteViews, attaches a tap action that opens
 * SolatMainActivity, and pushes that one view to every widget id. On each call, updateview reloads
 * the default shared preferences into a static field, looks up today's row in the prayer-time
 * table by date and area code, and fills and colors the rows from it.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SolatWidget5 extends AppWidgetProvider {

    private static boolean use24jam;
    /**
     * Shared by every call, but updateview reassigns it before its first read, so within one
     * refresh it always reflects the current preferences.
     */
    private static SharedPreferences settings;

    // Any broadcast carrying widget ids triggers a refresh of those widgets.
    public void onReceive(Context context, Intent intent) {
        // The widget ids travel in the extras, so a broadcast without extras is not handled at all
        // here.
        if (intent != null &&intent.getExtras() != null) {
            try {
                Bundle extras = intent.getExtras();
                int[] wid_ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, wid_ids);
            } catch (Exception ex) {
                // Any failure during the refresh is printed and dropped, so a bad broadcast does
                // not crash the app's process.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and applied to every id, so all placed copies of this widget
        // show identical content.
        RemoteViews views = updateview(context);
        // Create an Intent to launch SolatMainActivity
       PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SolatMainActivity.class), 0);
        // Attach the on-click listener to the whole widget
        views.setOnClickPendingIntent(R.id.solatwidget5, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * This builds the full widget view for the current time: each prayer time, the next one
     * highlighted in white, the Gregorian and Hijri dates, and the location name. It reads the
     * database through the shared helper, which stays open for the app's other users.
     */
    public static RemoteViews updateview(Context context)
    {
        // The application context makes this read the app-wide default preferences whatever
        // context the caller passes in.
        settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam", false);
        // A new RemoteViews starts from the widget5 layout each time, so any row not set below
        // keeps the layout's own text and color.
        final RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget5);

        final Context ctx = context.getApplicationContext();
        String color_string = settings.getString("preference_theme_desc", "");
        // Both the main and the top sections get the same theme background; an unset theme passes
        // an empty string to changeWidgetBackColor.
        CariMasjidConstants.changeWidgetBackColor(updateViews, R.id.lytPrayersView, color_string);
        CariMasjidConstants.changeWidgetBackColor(updateViews, R.id.lytPrayersViewTop, color_string);


        // kk yields 24 for the midnight hour. The lenient default parse of HH:mm turns 24:xx into
        // a time on the following day, which compares after every stored time, so only the last,
        // night-wrapping test below applies.
        String mTime = (String) DateFormat.format("kk:mm", new Date()); // kk is for 1-24, hh is for 1-12
        // Serves both as the lookup key for the tarikh column and as the date shown on the widget,
        // so stored dates must use this same dd-MM-yyyy form.
        String tarikh = (String) DateFormat.format("dd-MM-yyyy", new Date());


        // Only hour and minute are parsed, so every parsed time lands on the same epoch day and
        // comparisons depend purely on time of day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        //Check and get highligt set
        //get the waktu solat from database
        SQLiteDatabase db = SolatDB.getInstance(context).getReadableDatabase();
        Cursor cursorSolatLetak = null;
        Date current = null;
        // Each time is kept twice: the plain value feeds the highlight comparisons, the App value
        // feeds the displayed text.
        String waktuSubuh = "", waktuSubuhApp = "";
        String waktuSyuruk = "", waktuSyurukApp = "";
        String waktuDhuha = "", waktuDhuhaApp = "";
        String waktuZohor = "", waktuZohorApp = "";
        String waktuAsar = "", waktuAsarApp = "";
        String waktuMaghrib = "", waktuMaghribApp = "";
        String waktuIsya = "", waktuIsyaApp = "";
        String waktuImsak = "", waktuImsakApp = "";

        // Matched against the kawasan column together with today's date.
        String kodLetak = settings.getString("kod_kawasan", "");

        // An empty area code means no location has been chosen yet, and the query is skipped.
        if (!TextUtils.isEmpty(kodLetak)) {
            try {
                // Column positions in this select list are what the getString indexes below rely
                // on: 0 imsak through 6 isya, then 7 tarikh, 8 kawasan, 9 dhuha.
                cursorSolatLetak = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?", new String[]{tarikh, kodLetak});
                if (cursorSolatLetak  != null && cursorSolatLetak .getCount() > 0) {
                    // If the date and area repeat in the table, only the first row returned is
                    // used.
                    cursorSolatLetak.moveToFirst();

                    // A string that does not fit HH:mm throws here or in a later parse and ends
                    // the block. Rows already set keep their values, and the rest keep layout
                    // defaults.
                    current = timeFormat.parse(mTime);
                    waktuImsak = cursorSolatLetak.getString(0);
                    waktuImsakApp = cursorSolatLetak.getString(0);
                    //panggil subuh
                    waktuSubuh = cursorSolatLetak.getString(1);
                    waktuSubuhApp = cursorSolatLetak.getString(1);
                    waktuSyuruk = cursorSolatLetak.getString(2);
                    waktuSyurukApp = cursorSolatLetak.getString(2);
                    // Brunei and Indonesia store dhuha in the table; elsewhere it is derived from subuh and syuruk
                    String country = settings.getString("country", "brunei");
                    // With no country saved, the default of brunei selects the stored dhuha
                    // column.
                    if (country.equals("indonesia") || country.equals("brunei")) {
                        // The stored dhuha uses a dot separator, so 7.10 becomes 7:10 and then
                        // parses with the same HH:mm pattern as the other columns.
                        waktuDhuha = cursorSolatLetak.getString(9).replace(".", ":");
                        waktuDhuhaApp = cursorSolatLetak.getString(9).replace(".", ":");
                    } else {
                        // Computed from subuh and syuruk, so it depends on both of those columns
                        // being filled.
                        waktuDhuha = CariMasjidConstants.getDhuhaTime(waktuSubuh, waktuSyuruk);
                        waktuDhuhaApp = CariMasjidConstants.getDhuhaTime(waktuSubuh, waktuSyuruk);
                    }
                    waktuZohor = cursorSolatLetak.getString(3);
                    waktuZohorApp = cursorSolatLetak.getString(3);
                    waktuAsar = cursorSolatLetak.getString(4);
                    waktuAsarApp = cursorSolatLetak.getString(4);
                    //panggil maghrib
                    waktuMaghrib = cursorSolatLetak.getString(5);
                    waktuMaghribApp = cursorSolatLetak.getString(5);
                    //panggil isya
                    waktuIsya = cursorSolatLetak.getString(6);
                    waktuIsyaApp = cursorSolatLetak.getString(6);


                    //panggil waktu imsak
                    updateViews.setTextViewText(R.id.imsak_title_widget_time, waktuImsakApp);
                    // This local shadows the static field. It decides how zohor, asar, maghrib and
                    // isya are passed to Convert24to12, while imsak, subuh, syuruk and dhuha are
                    // shown exactly as stored.
                    boolean use24jam = PrefsMenu.is24jam(context.getApplicationContext());
                    // Each row is highlighted from the previous prayer time until its own time
                    if (current.equals(timeFormat.parse(waktuImsak)) || current.after(timeFormat.parse(waktuImsak)) && current.before(timeFormat.parse(waktuSubuh))) {
                        updateViews.setTextColor(R.id.subuh_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.subuh_title_widget_time, context.getResources().getColor(R.color.white));

                    } else {
                        updateViews.setTextColor(R.id.subuh_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.subuh_title_widget_time, context.getResources().getColor(R.color.black));

                    }
                    updateViews.setTextViewText(R.id.subuh_title_widget_time, waktuSubuhApp);
                    if (current.equals(timeFormat.parse(waktuSubuh)) || current.after(timeFormat.parse(waktuSubuh)) && current.before(timeFormat.parse(waktuSyuruk))) {
                        updateViews.setTextColor(R.id.syuruk_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.syuruk_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.syuruk_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.syuruk_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.syuruk_title_widget_time, waktuSyurukApp);
                    if (current.equals(timeFormat.parse(waktuSyuruk)) || current.after(timeFormat.parse(waktuSyuruk)) && current.before(timeFormat.parse(waktuDhuha))) {
                        updateViews.setTextColor(R.id.dhuha_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.dhuha_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.dhuha_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.dhuha_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.dhuha_title_widget_time, waktuDhuhaApp);
                    if (current.equals(timeFormat.parse(waktuDhuha)) || current.after(timeFormat.parse(waktuDhuha)) && current.before(timeFormat.parse(waktuZohor))) {
                        updateViews.setTextColor(R.id.zohor_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.zohor_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.zohor_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.zohor_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.zohor_title_widget_time, CariMasjidConstants.Convert24to12(waktuZohorApp, use24jam));
                    // For example, at 12:30 with zohor at 12:20 and asar at 15:40, this is the
                    // only test that passes, so the asar row, the next prayer, is the one marked.
                    if (current.equals(timeFormat.parse(waktuZohor)) || current.after(timeFormat.parse(waktuZohor)) && current.before(timeFormat.parse(waktuAsar))) {
                        updateViews.setTextColor(R.id.asar_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.asar_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.asar_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.asar_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.asar_title_widget_time, CariMasjidConstants.Convert24to12(waktuAsarApp, use24jam));
                    if (current.equals(timeFormat.parse(waktuAsar)) || current.after(timeFormat.parse(waktuAsar)) && current.before(timeFormat.parse(waktuMaghrib))) {
                        updateViews.setTextColor(R.id.maghrib_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.maghrib_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.maghrib_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.maghrib_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.maghrib_title_widget_time, CariMasjidConstants.Convert24to12(waktuMaghribApp, use24jam));
                    if (current.equals(timeFormat.parse(waktuMaghrib)) || current.after(timeFormat.parse(waktuMaghrib)) && current.before(timeFormat.parse(waktuIsya))) {
                        updateViews.setTextColor(R.id.isya_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.isya_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.isya_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.isya_title_widget_time, context.getResources().getColor(R.color.black));
                    }
                    updateViews.setTextViewText(R.id.isya_title_widget_time, CariMasjidConstants.Convert24to12(waktuIsyaApp, use24jam));
                    // This interval crosses midnight, so both sides use ||. For example, with isya
                    // at 19:30 and imsak at 04:30, both 21:00 and 03:00 mark the imsak row.
                    if (current.equals(timeFormat.parse(waktuIsya)) || current.after(timeFormat.parse(waktuIsya)) || current.before(timeFormat.parse(waktuImsak))) {
                        updateViews.setTextColor(R.id.imsak_title_widget, context.getResources().getColor(R.color.white));
                        updateViews.setTextColor(R.id.imsak_title_widget_time, context.getResources().getColor(R.color.white));
                    } else {
                        updateViews.setTextColor(R.id.imsak_title_widget, context.getResources().getColor(R.color.black));
                        updateViews.setTextColor(R.id.imsak_title_widget_time, context.getResources().getColor(R.color.black));
                    }

                }
            } catch (Exception ex) {
                // leave the prayer times as they are when the data can't be read
                ex.printStackTrace();
            } finally {
                // The cursor is closed after each widget refresh, whether or not the query
                // succeeded.
                if (cursorSolatLetak != null) {
                    if (!cursorSolatLetak.isClosed()) {
                        cursorSolatLetak.close();
                    }
                }
            }
        }
        // The Gregorian line is filled even when no area is set or no row is found for today.
        updateViews.setTextViewText(R.id.tarikhWidget5, CariMasjidConstants.getDayName().toUpperCase() + " " + tarikh);
        int hijriOffset = PrefsMenu.getHijriOffset(ctx);
        Calendar cal = new GregorianCalendar();
        // The Hijri date is advanced one day once maghrib has passed, matching the Islamic day
        // starting at sunset.
        if (CariMasjidConstants.maghribPassed(context))
            cal.add(Calendar.DATE,1);
        // The user's Hijri offset from PrefsMenu is passed along to the date computation.
        String todayHijir = CariMasjidConstants.getCurrentIslamicDateInTitle(context, cal, hijriOffset);
        updateViews.setTextViewText(R.id.txtHijriWidget, todayHijir.toUpperCase());
        String lokasi = "";
        // Automatic location shows the detected city name; otherwise the manually chosen place
        // name is shown.
        if (PrefsLocation.getAutoLocation(context.getApplicationContext())) {
            lokasi = settings.getString("city_name", "");
        }else {
            lokasi = settings.getString("tempat", "");
        }
        // An empty name blanks the field rather than leaving the layout's placeholder text.
        if (!lokasi.isEmpty()){
            updateViews.setTextViewText(R.id.txtWeekDayWidget,lokasi.toUpperCase());
        }else{
            updateViews.setTextViewText(R.id.txtWeekDayWidget,"");
        }
        return updateViews;
    }
}
