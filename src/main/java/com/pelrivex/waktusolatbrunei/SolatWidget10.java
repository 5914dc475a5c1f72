/*
 * Builds the themed widget10 layout from today's row for the stored area code. It picks a theme,
 * writes prayer times, colours the title and time text of each prayer by whether the current time
 * lies in the window before it, and fills a line with the weekday, Gregorian and Hijri dates plus
 * a place or weekday label. onReceive routes any intent with extras to onUpdate, which gets the
 * views from the static updateview, attaches a tap intent to SolatMainActivity and sends them to
 * each given id. The theme is settled first because every colour choice later reads mCurrentTheme.
 * Nothing is queried when no area code is stored.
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
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implementation of App Widget functionality.
 */
public class SolatWidget10 extends AppWidgetProvider {
    /**
     * Static and shared by every instance; reassigned from the default preferences on each
     * updateview call.
     */
    private static SharedPreferences settings;
    /**
     * Written from preference_use_24jam, default false, on each updateview call.
     */
    private static boolean use24jam;

    /**
     * Any intent with extras is handled as an update using the ids in EXTRA_APPWIDGET_IDS; intents
     * without extras are ignored, and exceptions, including those rethrown by updateview, are
     * printed and dropped here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            try {
                int[] ids = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, ids);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds one set of views and pushes it to all given ids, with a tap on solatwidget10 opening
     * SolatMainActivity.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = updateview(context);
        Intent intent = new Intent(context,SolatMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,0);

        views.setOnClickPendingIntent(R.id.solatwidget10,pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The theme is applied before any data is read, so it shows even when no row is found; prayer
     * text, colours and the date line are set only when today's row exists. Errors inside the
     * inner block are logged and the partly built views returned, while the outer catch rethrows
     * any Throwable unchanged, so failures in reading preferences or applying the theme reach the
     * caller.
     */
    public static RemoteViews updateview(Context context) {
        try {
            settings =
                    PreferenceManager.getDefaultSharedPreferences(
                            context.getApplicationContext());
            use24jam = settings.getBoolean("preference_use_24jam", false);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget10);
            final Context mContext = context.getApplicationContext();

            int mCurrentTheme = PrefsMenu.getTheme(mContext);

            // A nightMode of 2 forces the night theme; 0 switches to it when maghrib has passed or
            // syuruk has not yet passed; any other value keeps the stored theme.
            int nightMode = PrefsMenu.nightMode(mContext);

            // Theme 8 is the night theme
            if (nightMode == 2 || (nightMode == 0 && (CariMasjidConstants.maghribPassed(mContext)
                    || !CariMasjidConstants.syurukPassed(mContext)))) {
                mCurrentTheme = CariMasjidConstants.THEME_NIGHT;
            }

            // Applied before the query so the layout background and colours follow the theme even
            // if the row lookup fails.
            CariMasjidConstants.changeWidgetTheme(views, R.id.lytPrayersView, mCurrentTheme);

            // kk gives hours 1 to 24, so just after midnight reads "24:xx"; the lenient HH:mm
            // parse rolls it to the next day, after every prayer time, which lands it in the
            // after-isya window.
            String clock = (String) DateFormat.format("kk:mm", new Date().getTime());
            String tarikh = (String) DateFormat.format("dd-MM-yyyy", new Date().getTime());

            // The clock and every prayer time share this pattern and base day, so comparisons are
            // by time of day only.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

            SolatDB dbHelper = SolatDB.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor solatCursor = null;

            try {

                // Defaults to empty, so an unset area skips the query and leaves only the theme
                // applied.
                String kod_kawasan = settings.getString("kod_kawasan", "");

                if (!TextUtils.isEmpty(kod_kawasan)) {

                    solatCursor = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?",
                            new String[]{tarikh, kod_kawasan});

                    int count = solatCursor.getCount();

                    if (count > 0) {

                        // Only the first matching row is used.
                        solatCursor.moveToFirst();
                        Date d = format.parse(clock);

                        // Imsak and dhuha are not read here; the windows run subuh, syuruk, zohor,
                        // asar, maghrib, isya.
                        String subuh = solatCursor.getString(1);
                        String subuh_title = solatCursor.getString(1);

                        String syuruk = solatCursor.getString(2);
                        String syuruk_title = solatCursor.getString(2);
                        String zohor = solatCursor.getString(3);
                        String zohor_title = solatCursor.getString(3);

                        String asar = solatCursor.getString(4);
                        String asar_title = solatCursor.getString(4);

                        String maghrib = solatCursor.getString(5);
                        String maghrib_title = solatCursor.getString(5);

                        String isya = solatCursor.getString(6);
                        String isya_title = solatCursor.getString(6);

                        boolean use24h = PrefsMenu.is24jam(context.getApplicationContext());

                        // Subuh and syuruk are shown as stored, while zohor onward pass through
                        // Convert24to12 with the use24h setting.
                        views.setTextViewText(R.id.subuh_title_widget_time, subuh_title);

                        // The window from subuh up to, not including, syuruk highlights syuruk.
                        // Highlighted text is colorAccentNight in the night theme and white
                        // otherwise; normal text is white in the night theme and black otherwise.
                        // With subuh 05:00, syuruk 06:20, clock 05:30 and a day theme, the syuruk
                        // title and time turn white.
                        boolean masaSubuh = d.equals(format.parse(subuh)) || (d.after(format.parse(subuh)) && d.before(format.parse(syuruk)));

                        if (!masaSubuh) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        views.setTextViewText(R.id.syuruk_title_widget_time, syuruk_title);

                        // This window ends at zohor, not dhuha, because the layout has no dhuha
                        // row; it highlights zohor.
                        boolean masaDhuha = d.equals(format.parse(syuruk)) || (d.after(format.parse(syuruk)) && d.before(format.parse(zohor)));

                        if (!masaDhuha) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        views.setTextViewText(R.id.zohor_title_widget_time,
                                CariMasjidConstants.Convert24to12(zohor_title, use24h));

                        // The same pattern runs for each remaining pair: zohor to asar highlights
                        // asar, asar to maghrib highlights maghrib, maghrib to isya highlights
                        // isya.
                        boolean masaAsar = d.equals(format.parse(zohor)) || (d.after(format.parse(zohor)) && d.before(format.parse(asar)));

                        if (!masaAsar) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        views.setTextViewText(R.id.asar_title_widget_time,
                                CariMasjidConstants.Convert24to12(asar_title, use24h));

                        boolean masaMaghrib = d.equals(format.parse(asar)) || (d.after(format.parse(asar)) && d.before(format.parse(maghrib)));
                        if (!masaMaghrib) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        views.setTextViewText(R.id.maghrib_title_widget_time,
                                CariMasjidConstants.Convert24to12(maghrib_title, use24h));

                        boolean masaIsyak = d.equals(format.parse(maghrib)) || (d.after(format.parse(maghrib)) && d.before(format.parse(isya)));
                        if (!masaIsyak) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        views.setTextViewText(R.id.isya_title_widget_time,
                                CariMasjidConstants.Convert24to12(isya_title, use24h));

                        // The period after isya runs past midnight until subuh
                        boolean masaImsakAzan = d.equals(format.parse(isya)) ||
                                (d.after(format.parse(isya))
                                        || d.before(format.parse(subuh)));
                        // This condition uses OR, so it spans from isya through midnight to just
                        // before subuh and highlights subuh; with isya 19:30 and subuh 05:00, both
                        // 23:00 and 03:00 highlight it, while 12:00 does not.
                        if (!masaImsakAzan) {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            } else {
                                views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.black));
                                views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.black));
                            }
                        } else {
                            if (mCurrentTheme == CariMasjidConstants.THEME_NIGHT) {
                                views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                                views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                            } else {
                                views.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                                views.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                            }
                        }

                        // Day offset from PrefsMenu, passed to the Hijri date formatter below.
                        int offsetDays = PrefsMenu.getHijriOffset(mContext);

                        Calendar todayCal = new GregorianCalendar();

                        // The Hijri day starts at maghrib
                        if (CariMasjidConstants.maghribPassed(context)) {
                            // After maghrib the calendar moves to tomorrow so the Hijri date
                            // already shows the evening's new day; add rolls month and year, so 31
                            // December becomes 1 January.
                            todayCal.add(Calendar.DATE, 1);
                        }

                        String hijriDate = CariMasjidConstants.getCurrentIslamicDateInTitle(
                                context, todayCal, offsetDays);

                        // Shows weekday, Gregorian date, a bar, then the Hijri date; the weekday
                        // and Hijri parts are upper-cased.
                        views.setTextViewText(R.id.txtHijriWidget, CariMasjidConstants
                                .getDayName().toUpperCase() + " " + tarikh + " | " + hijriDate.toUpperCase());

                        final boolean isAutoLoc = PrefsLocation
                                .getAutoLocation(mContext);
                        final String nameOfPlace;

                        // With auto location, city_name is preferred, then tempat, then an empty
                        // string; otherwise only tempat is used.
                        if (isAutoLoc) {
                            nameOfPlace = settings.getString("city_name", settings.getString("tempat", ""));
                        } else {
                            nameOfPlace = settings.getString("tempat", "");
                        }

                        // An empty place name falls back to the weekday, so in that case the
                        // weekday appears in both this view and the date line.
                        if (!nameOfPlace.isEmpty()) {
                            views.setTextViewText(R.id.txtWeekDayWidget, nameOfPlace.toUpperCase());
                        } else {
                            views.setTextViewText(R.id.txtWeekDayWidget,
                                    CariMasjidConstants.getDayName().toUpperCase());
                        }

                    }

                }
            } catch (Exception se) {

                // Logs and carries on; the views are returned with whatever was set before the
                // failure.
                Log.e("Error", "Message: Error ", se);

            } finally {
                // Only the cursor is closed: the database stays open, as its helper is shared
                // with the app's other users.
                if (solatCursor != null && !solatCursor.isClosed())
                    solatCursor.close();
            }

            // Reached whether or not a row was found, so callers always get a views object unless
            // something outside the inner try throws.
            return views;
        } catch(Throwable e){ throw e;}
    }
}
