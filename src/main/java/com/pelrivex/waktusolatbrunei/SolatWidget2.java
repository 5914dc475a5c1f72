/*
 * Builds and pushes a home-screen prayer-times widget. Each update or broadcast calls the static
 * updateview to build one RemoteViews, then attaches a tap that opens SolatMainActivity and
 * applies it to the given widget ids. updateview reads the default shared preferences and picks a
 * day or night theme. It then loads today's row for the chosen area code from the SolatDB table
 * and colours the prayer labels so the upcoming one stands out. Last, it fills in the Gregorian
 * and Hijri date line, the place name and the clock face. The static settings field is reassigned
 * at the start of every updateview call and read later in that same call.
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

public class SolatWidget2 extends AppWidgetProvider {

    /**
     * Reassigned from the application context's default preferences on each updateview call; later
     * read in that call for the area code, country and place name.
     */
    private static SharedPreferences settings;
    /**
     * Set on each updateview call from preference_use_24jam, false when the key is absent.
     */
    private static boolean use24jam;

    /**
     * Handles every broadcast here rather than through the base class dispatch. Any intent with
     * extras is treated as an update for the ids in EXTRA_APPWIDGET_IDS, and an exception from
     * that path is printed instead of thrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without extras there is no id list to refresh, so the broadcast is dropped.
        if (intent == null) return;
        if (intent.getExtras() == null) return;
        try {
            int[] app_widget_ids = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager app_widget_manager = AppWidgetManager.getInstance(context);
            onUpdate(context, app_widget_manager, app_widget_ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One view set is built and shared by all given ids, so every instance of this widget shows
     * the same content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        RemoteViews remoteViews = updateview(context);

        // Register an onClickListener
        Intent intent = new Intent(context, SolatMainActivity.class);
        // Request code 0 with the same explicit intent on every update, so each update asks for
        // the same matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.solatwidget2, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Public and static so views can be built without a provider instance. The views are returned
     * even when the area code is empty, no row matches or reading fails; in those cases the prayer
     * times keep their layout values while the header, place and clock are still set.
     */
    public static RemoteViews updateview(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam", false);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget2);

        Context appContext = context.getApplicationContext();
        int theme = PrefsMenu.getTheme(appContext);
        // Since && binds tighter than ||, the test below means mode 2, or mode 0 with the time
        // after maghrib or before syuruk. For example, mode 0 at 22:00 after maghrib gives theme
        // 8, and every colour choice below then checks theme == 8.
        int dayNightMode = PrefsMenu.nightMode(appContext);
        // 2: always night, 0: night between maghrib and syuruk; theme 8 is the night theme
        if (dayNightMode == 2 ||
                dayNightMode == 0
                        && (CariMasjidConstants.maghribPassed(appContext) || !CariMasjidConstants.syurukPassed(appContext))) {
            theme = 8;
        }
        CariMasjidConstants.changeWidgetTheme(remoteViews, R.id.lytPrayersView, theme);

        // The current time is formatted here and parsed back through sdf, as are the prayer times,
        // so all become Dates on the same epoch day and the comparisons below depend only on time
        // of day.
        String _currentTime = (String) DateFormat.format("kk:mm",
                new Date());
        // Used as the tarikh key in the query, so rows must hold dates in exactly this dd-MM-yyyy
        // form; also reused as the Gregorian part of the header.
        String _currentDate = (String) DateFormat.format("dd-MM-yyyy",
                new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SQLiteDatabase db = SolatDB.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            String query;

            // An empty area code, the default, skips the query entirely.
            String kodKawasan = settings.getString("kod_kawasan", "");

            if (!TextUtils.isEmpty(kodKawasan)) {
            query = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=?"
                    + " and kawasan=?";
            cursor = db.rawQuery(query, new String[]{_currentDate, kodKawasan});

            // Only the first row matching both date and area code is used; with no match the time
            // texts are left untouched.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A column value sdf cannot parse makes parse throw, which jumps to the catch and
                // keeps only the texts and colours set before that point.
                Date CurrentDate = sdf.parse(_currentTime);
                String Imsak = cursor.getString(0);
                String ImsakStr = cursor.getString(0);

                String Subuh = cursor.getString(1);
                String SubuhStr = cursor.getString(1);

                String Syuruk = cursor.getString(2);
                String SyurukStr = cursor.getString(2);

                // Country defaults to brunei when unset, which selects the stored dhuha column.
                String country = settings.getString("country", "brunei");
                String Dhuha = Subuh;
                String DhuhaStr = Subuh;

                // For brunei or indonesia the dhuha value comes from column 9 with dots turned
                // into colons, e.g. 7.30 becomes 7:30. Other countries get it from getDhuhaTime
                // using subuh and syuruk.
                if (country.equals("brunei") || country.equals("indonesia")) {
                    Dhuha = cursor.getString(9).replace(".", ":");
                    DhuhaStr = cursor.getString(9).replace(".", ":");
                } else {
                    Dhuha = CariMasjidConstants.getDhuhaTime(Subuh, Syuruk);
                    DhuhaStr = CariMasjidConstants.getDhuhaTime(Subuh, Syuruk);
                }


                String Zohor = cursor.getString(3);
                String ZohorStr = cursor.getString(3);

                String Asar = cursor.getString(4);
                String AsarStr = cursor.getString(4);

                String Maghrib = cursor.getString(5);
                String MaghribStr = cursor.getString(5);

                String Isya = cursor.getString(6);
                String IsyaStr = cursor.getString(6);

                // Imsak and subuh times are shown as stored, while zohor through isya pass through
                // Convert24to12.
                remoteViews.setTextViewText(R.id.imsak_title_widget_time, ImsakStr);
                // Hour format comes from PrefsMenu.is24jam, not from the use24jam field set above.
                boolean Use24Hours = PrefsMenu.is24jam(context.getApplicationContext());
                // Each block marks the label of the prayer that comes next. From imsak up to, but
                // not including, subuh, the subuh title and time take the accent colour:
                // colorAccentNight on theme 8, white otherwise. Outside that span they take the
                // plain colour: white on theme 8, black otherwise. Each span includes its start
                // and excludes its end.
                if (CurrentDate.equals(sdf.parse(Imsak))
                        || (CurrentDate.after(sdf.parse(Imsak)) && CurrentDate
                        .before(sdf.parse(Subuh)))) {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.subuh_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.subuh_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.subuh_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.subuh_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.subuh_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
                remoteViews.setTextViewText(R.id.subuh_title_widget_time, SubuhStr);

                // From subuh until zohor, the zohor labels are the ones marked as next.
                if (CurrentDate.equals(sdf.parse(Subuh))
                        || (CurrentDate.after(sdf.parse(Subuh)) && CurrentDate
                        .before(sdf.parse(Zohor)))) {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.zohor_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.zohor_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.zohor_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.zohor_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.zohor_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
                remoteViews.setTextViewText(R.id.zohor_title_widget_time,
                        CariMasjidConstants.Convert24to12(ZohorStr, Use24Hours));

                // Example: at 13:00 with zohor 12:30 and asar 15:45, 13:00 is after zohor and
                // before asar, so the asar labels take the accent colour.
                if (CurrentDate.equals(sdf.parse(Zohor))
                        || (CurrentDate.after(sdf.parse(Zohor)) && CurrentDate
                        .before(sdf.parse(Asar)))) {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.asar_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.asar_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.asar_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.asar_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.asar_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
                remoteViews.setTextViewText(R.id.asar_title_widget_time,
                        CariMasjidConstants.Convert24to12(AsarStr, Use24Hours));

                // From asar until maghrib, the maghrib labels are marked.
                if (CurrentDate.equals(sdf.parse(Asar))
                        || (CurrentDate.after(sdf.parse(Asar)) && CurrentDate
                        .before(sdf.parse(Maghrib)))) {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.maghrib_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.maghrib_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.maghrib_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.maghrib_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.maghrib_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
                remoteViews.setTextViewText(R.id.maghrib_title_widget_time,
                        CariMasjidConstants.Convert24to12(MaghribStr, Use24Hours));

                // From maghrib until isya, the isya labels are marked.
                if (CurrentDate.equals(sdf.parse(Maghrib))
                        || (CurrentDate.after(sdf.parse(Maghrib)) && CurrentDate
                        .before(sdf.parse(Isya)))) {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.isya_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.isya_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.isya_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.isya_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.isya_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
                remoteViews.setTextViewText(R.id.isya_title_widget_time,
                        CariMasjidConstants.Convert24to12(IsyaStr, Use24Hours));

                // The isya period runs past midnight until imsak
                if (CurrentDate.equals(sdf.parse(Isya))
                        || (CurrentDate.after(sdf.parse(Isya)) || CurrentDate
                        .before(sdf.parse(Imsak)))) {
                    // Example: at 00:30 with imsak 05:00, the time is before imsak, so the imsak
                    // labels are accented; from isya until midnight the after test matches
                    // instead.
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.colorAccentNight));
                        remoteViews.setTextColor(R.id.imsak_title_widget_time,
                                ContextCompat.getColor(context, R.color.colorAccentNight));
                    } else {
                        remoteViews.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.imsak_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    if (theme == 8) {
                        remoteViews.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.white));
                        remoteViews.setTextColor(R.id.imsak_title_widget_time,
                                ContextCompat.getColor(context, R.color.white));
                    } else {
                        remoteViews.setTextColor(R.id.imsak_title_widget, ContextCompat.getColor(context, R.color.black));
                        remoteViews.setTextColor(R.id.imsak_title_widget_time,
                                ContextCompat.getColor(context, R.color.black));
                    }
                }
            }
            }
        } catch (Exception e) {
            // Keep the widget as it is when the times cannot be read
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the failure path; the database stays
            // open, as its helper is shared with the app's other users.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Runs whether or not the prayer times were read. After maghrib the Islamic day has begun,
        // so the calendar handed to getCurrentIslamicDateInTitle moves one day ahead, and
        // hijriOffset is passed along with it. The Gregorian text still shows today's
        // _currentDate.
        int hijriOffset = PrefsMenu.getHijriOffset(appContext);
        Calendar date = new GregorianCalendar();
        if (CariMasjidConstants.maghribPassed(context)) date.add(Calendar.DAY_OF_MONTH, 1);
        remoteViews.setTextViewText(R.id.txtHijriWidget,
                CariMasjidConstants.getDayName().toUpperCase() + " " + _currentDate + " | " + CariMasjidConstants.getCurrentIslamicDateInTitle(context, date, hijriOffset).toUpperCase());
        String locationDisplay;
        // With auto location on, the detected city_name is preferred and tempat is the fallback;
        // otherwise only tempat is used, empty when unset.
        if (PrefsLocation.getAutoLocation(context.getApplicationContext())) {
            locationDisplay = settings.getString("city_name", settings.getString("tempat", ""));
        } else locationDisplay = settings.getString("tempat", "");

        // When no place name is stored, the day name fills this slot instead, so it then appears
        // both here and in the header.
        if (!locationDisplay.isEmpty()) {
            remoteViews.setTextViewText(R.id.txtWeekDayWidget, locationDisplay.toUpperCase());
        } else {
            remoteViews.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());
        }
        // The clock face follows the same theme 8 test as the prayer colours, switching to the
        // night frame drawable.
        if (theme == 8)
            remoteViews.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4_night);
        else
            remoteViews.setInt(R.id.AnalogClock, "setBackgroundResource", R.drawable.frm_compass4);
        // The caller applies these views; nothing here pushes them to a widget.
        return remoteViews;
    }
}
