/*
 * Renders a home-screen widget that lists one day's prayer times for the saved area code and
 * highlights the prayer that comes next. Any intent with extras that reaches onReceive goes to
 * onUpdate. onUpdate asks updateview for a fresh RemoteViews, adds a tap action that opens
 * SolatMainActivity, and pushes the view to the given widget ids. updateview picks a day or night
 * theme and looks up today's row in the waktusolatbrunei table by date and area code. It then
 * fills in the times, colours the next prayer, and writes a date line with the Hijri date plus a
 * line showing the place or the day name. Both static fields are reloaded on every updateview
 * call, so no state carries over between updates.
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
 * Only the onReceive and onUpdate callbacks are overridden, and all rendering lives in the static
 * updateview so that it can be called with just a Context.
 */
public class SolatWidget4 extends AppWidgetProvider {

    /**
     * Holds preference_use_24jam as read by the most recent updateview call.
     */
    private static boolean use24jam;

    /**
     * Reassigned to the default SharedPreferences at the start of every updateview call.
     */
    private static SharedPreferences settings;

    /**
     * Always returns a view, even when no area code is saved, no row matches today, or a time
     * fails to parse. In those cases only the steps done before the stop are applied, and the
     * theme is always among them.
     */
    public static RemoteViews updateview(Context context) {

        Context contextApp = context.getApplicationContext();

        Context con = context.getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(con);
        use24jam = settings.getBoolean("preference_use_24jam", false);
        // A new RemoteViews is built on every call, so every text and colour below must be set
        // each time; nothing is kept from the previous render.
        RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget4);

        int theme = PrefsMenu.getTheme(con);

        int nightMode = PrefsMenu.nightMode(con);

        // Night mode 2 forces the night theme. Night mode 0 picks it by sun position, and any
        // other mode keeps the theme saved in preferences.
        if (nightMode == 2)
        {
            theme = 8;
        }
        else if (nightMode == 0)
        {
            // Night applies from maghrib until syuruk. For example, at 21:00 maghrib has passed,
            // and at 04:00 syuruk has not, so both get theme 8.
            if (CariMasjidConstants.maghribPassed(con) || !CariMasjidConstants.syurukPassed(con))
            {
                theme = 8;
            }
        }

        // Theme 8 is treated as the night theme below: it switches each label's colour pair from
        // white/black to accent/white.
        CariMasjidConstants.changeWidgetTheme(updateView,R.id.lytPrayersView,theme);

        String currentTime = (String) DateFormat.format("kk:mm", new java.util.Date());
        String todayDate = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());
        // Parsing both the clock and the table times with this HH:mm format turns each into a Date
        // on the same base day. Comparisons therefore depend on hour and minute only.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SQLiteDatabase db = SolatDB.getInstance(context).getReadableDatabase();
        Cursor cur = null;
        try {
            // With no saved area code, the query is skipped and the widget shows only the themed
            // layout with no times.
            String kodkawasan = settings.getString("kod_kawasan","");

            if (!TextUtils.isEmpty(kodkawasan)) {
                String imsak, zohor, asar, subuh, syuruk, maghrib, isya, dhuha;

                // The date key uses the dd-MM-yyyy text built above, so the tarikh column must
                // hold dates in that exact form for a row to match.
                cur = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?", new String[]{todayDate, kodkawasan});
                // Zero rows (no data for today or this area) leaves the times unset. When more
                // than one row matches, only the first is used.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    // A time string that is not in HH:mm form makes parse throw. The catch below
                    // then ends the rendering, leaving only the fields set so far.
                    Date curtime = sdf.parse(currentTime);

                    imsak = cur.getString(0);
                    subuh = cur.getString(1);
                    syuruk = cur.getString(2);
                    zohor = cur.getString(3);
                    asar = cur.getString(4);
                    maghrib = cur.getString(5);
                    isya = cur.getString(6);

                    // The country defaults to brunei when unset, which means the stored dhuha
                    // column is read.
                    String country = settings.getString("country","brunei");

                    // Stored dhuha values may use a dot between hour and minute, so the dot is
                    // swapped for a colon to match the HH:mm parse. For other countries, dhuha is
                    // derived from subuh and syuruk instead.
                    if (country.equals("brunei") || country.equals("indonesia"))
                        dhuha = cur.getString(9).replace(".",":");
                    else
                        dhuha = CariMasjidConstants.getDhuhaTime(subuh,syuruk);

                    updateView.setTextViewText(R.id.imsak_title_widget_time, imsak);

                    // This local shadows the static field, and it is the value the Convert24to12
                    // calls below receive.
                    boolean use24jam = PrefsMenu.is24jam(context.getApplicationContext());

                    // Each period highlights the prayer that comes next
                    boolean isImsak = curtime.equals(sdf.parse(imsak));
                    // Each window runs from its own prayer, inclusive, up to the next prayer,
                    // exclusive. For example, with imsak 04:40, subuh 04:50 and a clock of 04:45,
                    // this branch highlights subuh.
                    if (isImsak || curtime.after(sdf.parse(imsak)) && curtime.before(sdf.parse(subuh))) {
                        // Highlighted labels use the accent colour on the night theme and white
                        // otherwise; labels that are not highlighted use white on night and black
                        // on day.
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.subuh_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    // Imsak, subuh, syuruk and dhuha are shown as stored, while zohor, asar,
                    // maghrib and isya go through Convert24to12 with the 24-hour setting.
                    updateView.setTextViewText(R.id.subuh_title_widget_time, subuh);
                    boolean isSubuh = curtime.equals(sdf.parse(subuh));
                    // At exactly the subuh minute, the equals check puts the clock in this window,
                    // so syuruk lights up and subuh's own window test fails.
                    if (isSubuh || curtime.after(sdf.parse(subuh)) && curtime.before(sdf.parse(syuruk))) {
                        if (theme == 8) {
                            updateView.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        } else {
                            updateView.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.syuruk_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.syuruk_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    updateView.setTextViewText(R.id.syuruk_title_widget_time, syuruk);
                    boolean isSyuruk = curtime.equals(sdf.parse(syuruk));
                    // The dhuha value used here comes from either the table or getDhuhaTime, and
                    // it must parse as HH:mm or the rest of the render is skipped.
                    if (isSyuruk || curtime.after(sdf.parse(syuruk)) && curtime.before(sdf.parse(dhuha))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.dhuha_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.dhuha_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.dhuha_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.dhuha_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.dhuha_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.dhuha_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.dhuha_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.dhuha_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    updateView.setTextViewText(R.id.dhuha_title_widget_time, dhuha);
                    boolean isDhuha = curtime.equals(sdf.parse(dhuha));
                    // The next prayer after dhuha is zohor. The comparisons use the raw 24-hour
                    // zohor string, even though its display text may be converted to 12-hour form.
                    if (isDhuha || curtime.after(sdf.parse(dhuha)) && curtime.before(sdf.parse(zohor))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.zohor_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    // Display text and comparison are separate: Convert24to12 affects only what is
                    // shown, and sdf.parse(zohor) still reads the stored 24-hour value.
                    updateView.setTextViewText(R.id.zohor_title_widget_time, CariMasjidConstants.Convert24to12(zohor, use24jam));
                    boolean isZohor = curtime.equals(sdf.parse(zohor));
                    if (isZohor || curtime.after(sdf.parse(zohor)) && curtime.before(sdf.parse(asar))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.asar_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    updateView.setTextViewText(R.id.asar_title_widget_time, CariMasjidConstants.Convert24to12(asar, use24jam));
                    boolean isAsar = curtime.equals(sdf.parse(asar));
                    // When asar is 15:30 and maghrib is 18:15, a clock of 17:00 falls here and
                    // maghrib lights up.
                    if (isAsar || curtime.after(sdf.parse(asar)) && curtime.before(sdf.parse(maghrib))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.maghrib_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    updateView.setTextViewText(R.id.maghrib_title_widget_time, CariMasjidConstants.Convert24to12(maghrib, use24jam));
                    boolean isMaghrib = curtime.equals(sdf.parse(maghrib));
                    // Only this window and the wrapping one below can light isya or imsak, so at
                    // most one label pair is highlighted for well-ordered times.
                    if (isMaghrib || curtime.after(sdf.parse(maghrib)) && curtime.before(sdf.parse(isya))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.isya_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    updateView.setTextViewText(R.id.isya_title_widget_time, CariMasjidConstants.Convert24to12(isya, use24jam));
                    // Unlike the earlier windows, the test below joins its conditions with OR,
                    // because this range crosses midnight. For example, both 23:00 after isya
                    // 19:30 and 03:00 before imsak 04:40 land in it.
                    boolean isIsya = curtime.equals(sdf.parse(isya));
                    // From isya through midnight until imsak, imsak is next
                    if (isIsya || curtime.after(sdf.parse(isya)) || curtime.before(sdf.parse(imsak))) {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                            updateView.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.colorAccentNight));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (theme == 8)
                        {
                            updateView.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                            updateView.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            updateView.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.black));
                            updateView.setTextColor(R.id.imsak_title_widget_time, ContextCompat.getColor(context, R.color.black));
                        }
                    }

                    // The user's Hijri offset comes from preferences and is passed to
                    // getCurrentIslamicDateInTitle together with the calendar below.
                    int iHijriOffset = PrefsMenu.getHijriOffset(contextApp);
                    Calendar calendar = new GregorianCalendar();
                    // After maghrib, the calendar moves one day ahead, so the Hijri date rolls
                    // over at maghrib. The Gregorian date text beside it stays on today.
                    if (CariMasjidConstants.maghribPassed(context))
                    {
                        calendar.add(Calendar.DATE, 1);
                    }

                    // The line reads as day name, then the dd-MM-yyyy date, then a bar, then the
                    // Hijri date, all in upper case.
                    updateView.setTextViewText(R.id.txtHijriWidget,CariMasjidConstants.getDayName().toUpperCase()+" "+todayDate+" | "+CariMasjidConstants.getCurrentIslamicDateInTitle(context,calendar,iHijriOffset).toUpperCase());

                    String tempat = "";

                    // With auto location on, the city_name stored by location lookup wins, and the
                    // manually chosen tempat is the fallback. With it off, only tempat is read.
                    if (PrefsLocation.getAutoLocation(context.getApplicationContext()))
                        tempat = settings.getString("city_name", settings.getString("tempat",""));
                    else
                        tempat = settings.getString("tempat","");

                    // An empty place name falls back to the day name, so this line is never left
                    // blank once a row was found.
                    if (!tempat.isEmpty())
                        updateView.setTextViewText(R.id.txtWeekDayWidget, tempat.toUpperCase());
                    else
                        updateView.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());
                }
            }
        } catch (Exception e) {
            // Every failure is only logged. The widget then shows whatever was set before the
            // throw rather than an error message.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not the query or any parse succeeded. When
            // kod_kawasan is empty, no query runs and no cursor exists. The database stays open,
            // as its helper is shared with the app's other users.
            if (cur != null) {
                if (!cur.isClosed())
                    cur.close();
            }
        }
        return updateView;

    }

    /**
     * This override does not call super.onReceive, so every intent with extras, whatever its
     * action, is handled as an update and passed straight to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras cannot carry widget ids, so they are dropped before any lookup.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        try {

            // The ids come from the standard EXTRA_APPWIDGET_IDS extra. Any failure from here
            // through onUpdate is caught below and only logged.
            int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);


            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            onUpdate(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * One view is built and shared across all the given ids, so every instance of this widget
     * shows the same content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = updateview(context);
        // Tapping the widget root opens SolatMainActivity.
        Intent intent = new Intent(context, SolatMainActivity.class);
        // Request code 0 with no flags means repeated updates build a PendingIntent for the same
        // activity intent each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.solatwidget4, pendingIntent);


        // A single call applies the same RemoteViews to every id in the array.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The base implementation is called after the widgets are already updated.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
