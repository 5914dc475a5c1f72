/*
 * Builds the home-screen widget's RemoteViews from today's row of the waktusolatbrunei table for
 * the stored area code. It writes each prayer time and enables or disables each prayer's
 * background view according to where the current time falls among them. Any received intent with
 * extras is routed to onUpdate with the widget ids it carries. onUpdate gets the views from the
 * static updateview, attaches a tap intent that opens SolatMainActivity and pushes the views to
 * every id. updateview rewrites the static settings and use24jam fields on each call, while
 * clockPosition is per instance and changed only by the two rotation methods.
 */
package com.pelrivex.waktusolatbrunei;

import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of App Widget functionality.
 */
public class SolatWidget extends AppWidgetProvider {
    private final static String TAG = "waktusolat";
    /**
     * Static, so one value is shared by every instance; it is reassigned from the application
     * context's default preferences on each updateview call.
     */
    private static SharedPreferences settings;
    /**
     * Written from the preference_use_24jam key, default false, on each updateview call.
     */
    private  static boolean use24jam;
    /**
     * Rotation last targeted by the two animation methods, kept at 0 or 180; each method acts only
     * from the opposite value, so a repeated call does nothing.
     */
    private float clockPosition = 0;

    /**
     * Treats any intent that carries extras as an update request, not just the widget update
     * broadcast, taking the ids from EXTRA_APPWIDGET_IDS; intents without extras are ignored, and
     * any exception from the update is printed and dropped.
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
     * One RemoteViews is built and sent to all given ids, so every placed copy of this widget
     * shows the same content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = updateview(context);
        Intent intent = new Intent(context,SolatMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,0);

        views.setOnClickPendingIntent(R.id.solatwidget,pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Returns the views in whatever state they reached: if no row matches today's date and area,
     * nothing is set, and if a time fails to parse partway, only the fields set before that point
     * are filled.
     */
    public static RemoteViews updateview(Context context) {

        settings =
                PreferenceManager.getDefaultSharedPreferences(
                        context.getApplicationContext());
        use24jam = settings.getBoolean("preference_use_24jam", false);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // kk counts hours 1 to 24, so 00:30 reads "24:30"; the lenient HH:mm parse rolls that to
        // 00:30 of the next day, later than every prayer time, which still places it in the
        // after-isya window.
        String clock = (String) DateFormat.format("kk:mm",new Date().getTime());
        // The query compares this text to the tarikh column as a string, so the stored dates must
        // use the same dd-MM-yyyy form.
        String tarikh = (String) DateFormat.format("dd-MM-yyyy",new Date().getTime());
        // The clock and all prayer times are parsed with this one pattern onto the same base day,
        // so before and after compare time of day only.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        SolatDB dbHelper = SolatDB.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor solatCursor = null;

        try {

            // Falls back to area code sgr03 when none is stored.
            solatCursor = db.rawQuery("select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from waktusolatbrunei where tarikh=? and kawasan=?",
                    new String[]{tarikh, settings.getString("kod_kawasan", "sgr03")});

            int count = solatCursor.getCount();

            if (count > 0) {

                // Only the first matching row is read.
                solatCursor.moveToFirst();
                Date d = format.parse(clock);

                String imsak = solatCursor.getString(0);
                String imsak_title = solatCursor.getString(0);

                String subuh = solatCursor.getString(1);
                String subuh_title = solatCursor.getString(1);

                String syuruk = solatCursor.getString(2);
                String syuruk_title = solatCursor.getString(2);

                String country = settings.getString("country", "brunei");

                String dhuha, dhuhaTitle;

                // For brunei and indonesia dhuha comes from column 9 with dots turned into colons
                // so it parses as HH:mm; elsewhere it is derived from subuh and syuruk by
                // CariMasjidConstants.getDhuhaTime.
                if (country.equals("brunei") || country.equals("indonesia")) {
                    dhuha = solatCursor.getString(9).replace(".", ":");
                    dhuhaTitle = solatCursor.getString(9).replace(".", ":");
                } else {
                    dhuha = CariMasjidConstants.getDhuhaTime(subuh, syuruk);
                    dhuhaTitle = CariMasjidConstants.getDhuhaTime(subuh, syuruk);

                }

                String zohor = solatCursor.getString(3);
                String zohor_title = solatCursor.getString(3);

                String asar = solatCursor.getString(4);
                String asar_title = solatCursor.getString(4);

                String maghrib = solatCursor.getString(5);
                String maghrib_title = solatCursor.getString(5);

                String isya = solatCursor.getString(6);
                String isya_title = solatCursor.getString(6);

                boolean use24h = PrefsMenu.is24jam(context.getApplicationContext());

                views.setTextViewText(R.id.imsak_title_widget_time, imsak_title);

                // Each window runs from one time up to, but not including, the next; while the
                // clock is inside it, the following prayer's background is disabled, otherwise
                // enabled. With imsak 04:50, subuh 05:00 and clock 04:55, subuhBgWidget gets
                // setEnabled(false), and at 05:00 it is enabled again.
                boolean masaImsak = d.equals(format.parse(imsak)) || (d.after(format.parse(imsak)) && d.before(format.parse(subuh)));

                if (!masaImsak) {
                    views.setBoolean(R.id.subuhBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.subuhBgWidget, "setEnabled", false);
                }

                views.setTextViewText(R.id.subuh_title_widget_time, subuh_title);

                boolean masaSubuh = d.equals(format.parse(subuh)) || (d.after(format.parse(subuh)) && d.before(format.parse(syuruk)));

                if (!masaSubuh) {
                    views.setBoolean(R.id.syurukBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.syurukBgWidget, "setEnabled", false);
                }

                views.setTextViewText(R.id.syuruk_title_widget_time, syuruk_title);

                // The same rule continues: syuruk to dhuha drives the dhuha background, dhuha to
                // zohor the zohor one, and so on through isya.
                boolean masaDhuha = d.equals(format.parse(syuruk)) || (d.after(format.parse(syuruk)) && d.before(format.parse(dhuha)));

                if (!masaDhuha) {
                    views.setBoolean(R.id.dhuhaBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.dhuhaBgWidget, "setEnabled", false);
                }

                views.setTextViewText(R.id.dhuha_title_widget_time, dhuhaTitle);

                boolean masaZohor = d.equals(format.parse(dhuha)) || (d.after(format.parse(dhuha)) && d.before(format.parse(zohor)));

                if (!masaZohor) {
                    views.setBoolean(R.id.zohorBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.zohorBgWidget, "setEnabled", false);
                }

                // From zohor on, times go through Convert24to12 with the use24h setting; imsak to
                // dhuha are written as read.
                views.setTextViewText(R.id.zohor_title_widget_time,
                        CariMasjidConstants.Convert24to12(zohor_title, use24h));

                boolean masaAsar = d.equals(format.parse(zohor)) || (d.after(format.parse(zohor)) && d.before(format.parse(asar)));

                if (!masaAsar) {
                    views.setBoolean(R.id.asarBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.asarBgWidget, "setEnabled", false);
                }

                views.setTextViewText(R.id.asar_title_widget_time,
                        CariMasjidConstants.Convert24to12(asar_title, use24h));

                boolean masaMaghrib = d.equals(format.parse(asar)) || (d.after(format.parse(asar)) && d.before(format.parse(maghrib)));
                if (!masaMaghrib) {
                    views.setBoolean(R.id.maghribBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.maghribBgWidget, "setEnabled", false);
                }
                views.setTextViewText(R.id.maghrib_title_widget_time,
                        CariMasjidConstants.Convert24to12(maghrib_title, use24h));

                boolean masaIsyak = d.equals(format.parse(maghrib)) || (d.after(format.parse(maghrib)) && d.before(format.parse(isya)));
                if (!masaIsyak) {
                    views.setBoolean(R.id.isyakBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.isyakBgWidget, "setEnabled", false);
                }
                views.setTextViewText(R.id.isya_title_widget_time,
                        CariMasjidConstants.Convert24to12(isya_title, use24h));
                views.setTextViewText(R.id.tarikh, tarikh);

                views.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName()
                        .toUpperCase());

                // The period after isya runs past midnight until imsak
                boolean masaImsakAzan = d.equals(format.parse(isya)) ||
                        (d.after(format.parse(isya))
                                || d.before(format.parse(imsak)));

                // Unlike the other windows this one uses OR, so it spans from isya through
                // midnight to just before imsak; with isya 19:30 and imsak 04:50, both 22:00 and
                // 02:00 disable imsakBgWidget.
                if (!masaImsakAzan) {
                    views.setBoolean(R.id.imsakBgWidget, "setEnabled", true);
                } else {
                    views.setBoolean(R.id.imsakBgWidget, "setEnabled", false);
                }

            }

        } catch (Exception se) {
            // Parse and database errors end the fill here; the views built so far are still
            // returned by the line below.
            se.printStackTrace();
        } finally {
            // The database stays open: its helper is shared with the app's other users.
            if (solatCursor != null && !solatCursor.isClosed())
                solatCursor.close();
        }

        return views;
    }

    /**
     * Only when clockPosition is 180, animates the rotationY property of this object from 180 to 0
     * with an ease-in-out curve, then records 0.
     */
    public void doClockWise() {
        if(clockPosition == 180.0f) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotationY", 180f, 0f);
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.start();
            clockPosition = 0.0f;
        }
    }

    /**
     * Only when clockPosition is 0, animates rotationY from 0 to 180 with the same curve, then
     * records 180.
     */
    public void doAntiClockWise() {
        if(clockPosition == 0.0f) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotationY", 0f, 180f);
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.start();
            clockPosition = 180.0f;
        }
    }

}
