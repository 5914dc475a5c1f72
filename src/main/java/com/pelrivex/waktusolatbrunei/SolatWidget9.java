/*
 * Builds the content of a home-screen prayer-time widget and pushes it to every widget instance
 * the system or the app asks to update. onReceive turns any intent that carries extras into an
 * onUpdate call, and onUpdate asks updateview for a fresh RemoteViews and makes the widget open
 * SolatMainActivity when tapped. updateview reads settings from the default shared preferences,
 * picks a theme, and looks up today's row for the saved region in the waktusolatbrunei table. It
 * highlights the label of the prayer coming next, then fills in the Hijri date and the city or day
 * name. The two static fields are rewritten from preferences on every updateview call.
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

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Widget provider with no instance state; each refresh rebuilds the whole view from preferences
 * and the database.
 */
public class SolatWidget9 extends AppWidgetProvider {
    /**
     * Set at the start of each updateview call and read again later in it for the city name.
     */
    private static SharedPreferences settings;
    private static boolean use24jam;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored, and the base class dispatch is never called, so
        // every intent with extras is handled as an update for the ids in EXTRA_APPWIDGET_IDS.
        if (intent != null && intent.getExtras() != null) {
            try {
                Bundle bundle = intent.getExtras();

                int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and the same one is applied to all the given ids, so every
        // instance shows the same content.
        RemoteViews updateViews = updateview(context);

        //update widget
        Intent intent = new Intent(context, SolatMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        updateViews.setOnClickPendingIntent(R.id.solatwidget9, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Static so it can be called without a provider instance; returns a fully built RemoteViews
     * for layout widget9 and never updates any widget itself.
     */
    public static RemoteViews updateview(Context ctx) {

        settings = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam", false);

        RemoteViews updateViews = new RemoteViews(ctx.getPackageName(), R.layout.widget9);

        // DATE TIME
        Context appContext = ctx.getApplicationContext();
        int theme = PrefsMenu.getTheme(appContext);
        int widgetNightTheme = PrefsMenu.nightMode(appContext);
        // Theme value 8 replaces the user's theme when night mode is 2, or when it is 0 (auto) and
        // the time is after maghrib or before syuruk, as judged by CariMasjidConstants.
        if (widgetNightTheme == 2 || (widgetNightTheme == 0 /*auto*/ && (CariMasjidConstants.maghribPassed(appContext) || !CariMasjidConstants.syurukPassed(appContext)))) {
            theme = 8;
        }
        Date date = new Date();
        // Current time and stored prayer times are both parsed with HH:mm, so every Date compared
        // below falls on the same epoch day and only the time of day decides the order.
        String strTimeFormatDB = "HH:mm";
        String timeNow = DateFormat.format("kk:mm", date).toString();
        String strDateFormatDB = "dd-MM-yyyy";
        // Today's date in dd-MM-yyyy is the lookup key, so tarikh values must be stored in exactly
        // that form to match.
        String simpleDate = DateFormat.format(strDateFormatDB, date).toString();
        SimpleDateFormat timeFormat = new SimpleDateFormat(strTimeFormatDB);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        SolatDB dbHelper = null;
        try {
            dbHelper = SolatDB.getInstance(ctx);
            db = dbHelper.getReadableDatabase();
            String kodKawasan = settings.getString("kod_kawasan", "");

            // With no saved region code the query is skipped and the prayer-time views keep their
            // layout defaults.
            if (!TextUtils.isEmpty(kodKawasan)) {
                try {
                    String strgetWaktuSolat = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?";
                    cursor = db.rawQuery(strgetWaktuSolat, new String[]{simpleDate, kodKawasan});
                    // When no row matches today and the region, nothing is set and the layout
                    // defaults stay.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Date datenow = timeFormat.parse(timeNow);

                        String tempImsak = cursor.getString(0);
                        String tempImsakDB = cursor.getString(0);
                        String tempSubuh = cursor.getString(1);
                        String tempSubuhDB = cursor.getString(1);
                        String tempSyuruk = cursor.getString(2);
                        String tempSyurukDB = cursor.getString(2);
                        String tempZohor = cursor.getString(3);
                        String tempZohorDB = cursor.getString(3);
                        String tempAsar = cursor.getString(4);
                        String tempAsarDB = cursor.getString(4);
                        String tempMaghrib = cursor.getString(5);
                        String tempMaghribDB = cursor.getString(5);
                        String tempIsya = cursor.getString(6);
                        String tempIsyaDB = cursor.getString(6);
                        // Imsak and the subuh and syuruk times below are shown exactly as stored,
                        // while zohor to isya go through the 12/24-hour conversion.
                        updateViews.setTextViewText(R.id.imsak_title_widget_time, tempImsak);

                        // This local flag from PrefsMenu shadows the static field and decides the
                        // format of the times shown below.
                        boolean use24jam = PrefsMenu.is24jam(ctx.getApplicationContext());
                        boolean isTravel = PrefsLocation.getTravel(ctx);

                        boolean imsak = datenow.equals(timeFormat.parse(tempImsakDB));
                        // Each block tests whether now lies in one prayer's period (from its
                        // start, inclusive, up to the next one) and highlights the following
                        // prayer. For example, with imsak 04:50 and subuh 05:00, at 04:55 subuh's
                        // label and time take the theme colour; outside the period they are reset
                        // to white.
                        if (imsak || (datenow.after(timeFormat.parse(tempImsakDB)) && datenow.before(timeFormat.parse(tempSubuhDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.subuh_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.subuh_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        updateViews.setTextViewText(R.id.subuh_title_widget_time, tempSubuh);

                        boolean subuh = datenow.equals(timeFormat.parse(tempSubuhDB));
                        if (subuh || (datenow.after(timeFormat.parse(tempSubuhDB)) && datenow.before(timeFormat.parse(tempSyurukDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.syuruk_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.syuruk_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        updateViews.setTextViewText(R.id.syuruk_title_widget_time, tempSyuruk);

                        boolean syuruk = datenow.equals(timeFormat.parse(tempSyurukDB));
                        if (syuruk || (datenow.after(timeFormat.parse(tempSyurukDB)) && datenow.before(timeFormat.parse(tempZohorDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.zohor_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.zohor_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        // In travel mode the stored string is shown unchanged; otherwise it goes
                        // through Convert24to12 with the user's 24-hour choice.
                        updateViews.setTextViewText(R.id.zohor_title_widget_time, (!isTravel) ? CariMasjidConstants.Convert24to12(tempZohor, use24jam) : tempZohor);

                        boolean zohor = datenow.equals(timeFormat.parse(tempZohorDB));
                        if (zohor || (datenow.after(timeFormat.parse(tempZohorDB)) && datenow.before(timeFormat.parse(tempAsarDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.asar_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.asar_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        updateViews.setTextViewText(R.id.asar_title_widget_time, (!isTravel) ? CariMasjidConstants.Convert24to12(tempAsar, use24jam) : tempAsar);

                        boolean asar = datenow.equals(timeFormat.parse(tempAsarDB));
                        if (asar || (datenow.after(timeFormat.parse(tempAsarDB)) && datenow.before(timeFormat.parse(tempMaghribDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.maghrib_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.maghrib_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        updateViews.setTextViewText(R.id.maghrib_title_widget_time, (!isTravel) ? CariMasjidConstants.Convert24to12(tempMaghrib, use24jam) : tempMaghrib);

                        boolean maghrib = datenow.equals(timeFormat.parse(tempMaghribDB));
                        if (maghrib || (datenow.after(timeFormat.parse(tempMaghribDB)) && datenow.before(timeFormat.parse(tempIsyaDB)))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.isyak_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.isyak_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.isyak_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.isyak_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                        updateViews.setTextViewText(R.id.isyak_title_widget_time, (!isTravel) ? CariMasjidConstants.Convert24to12(tempIsya, use24jam) : tempIsya);

                        // after isya the period runs past midnight until imsak
                        boolean isyak = datenow.equals(timeFormat.parse(tempIsyaDB));
                        // Uses OR instead of AND because this period wraps: with isya 19:30 and
                        // imsak 04:50, both 22:00 (after isya) and 02:00 (before imsak) highlight
                        // imsak.
                        if (isyak || datenow.after(timeFormat.parse(tempIsyaDB)) || datenow.before(timeFormat.parse(tempImsakDB))) {
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.imsak_title_widget, theme, ctx);
                            CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.imsak_title_widget_time, theme, ctx);
                        } else {
                            updateViews.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(ctx, R.color.white));
                            updateViews.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(ctx, R.color.white));
                        }
                    }

                } catch (Exception e) {
                    // prayer times stay as they are when they can't be read
                    e.printStackTrace();
                }
            }
        } finally {
            // Only the cursor is closed: the database stays open, as its helper comes from
            // getInstance and is shared with the app's other users.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Hijri date
        int hijriDateOffset = PrefsMenu.getHijriOffset(appContext);
        // The Hijri day starts at sunset, so after maghrib the Gregorian calendar is advanced one
        // day before conversion, and the user's offset from PrefsMenu is applied on top of that.
        Calendar cal = new GregorianCalendar();
        if (CariMasjidConstants.maghribPassed(ctx)) {
            cal.add(Calendar.DATE, 1);
        }

        String islamicDate = CariMasjidConstants.getCurrentIslamicDateInTitle(ctx, cal, hijriDateOffset).toUpperCase();
        updateViews.setTextViewText(R.id.txtHijriWidget, islamicDate);
        String city = "";
        // With automatic location, city_name is preferred and tempat is the fallback; otherwise
        // only tempat is used.
        if (PrefsLocation.getAutoLocation(ctx.getApplicationContext())) {
            city = settings.getString("city_name", settings.getString("tempat", ""));
        } else {
            city = settings.getString("tempat", "");
        }
        // If no place name is stored at all, the same text view shows today's day name instead.
        if (!city.isEmpty()) {
            updateViews.setTextViewText(R.id.txtWeekDayWidget, city.toUpperCase());
        } else {
            updateViews.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());
        }

        return updateViews;
    }
}
