/*
 * Robolectric tests that add each home-screen widget provider and check the views it shows. Before
 * each test, the default time zone is moved so the local clock reads 06:20, and the preferences
 * pick Indonesian zone 308 (Jakarta). storeToday then writes a day's times through the same DBUtil
 * call the download uses. assertShowsDay checks the shown times, the marked next prayer and the
 * next-prayer line, using find to resolve each prayer's view by its resource name. The tests add
 * every widget, refresh all of them after the stored times change, and check that adding a widget
 * leaves the shared database open.
 */
package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ten home-screen widgets, added as the launcher adds them, show the stored day of the chosen
 * zone with the next prayer marked. The clock is set by moving the default time zone so that it
 * is 06:20 there, between syuruk and the stored dhuha.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.ShadowProviderUpdate.class)
public class WidgetsTest {

    /** The widget host hands a provider's views to each of its widgets; Robolectric's shadow lacks this call. */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-based overload for every widget id of the provider, so providers
            // that update by component name reach the widgets the shadow created.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Index w is shared with TIMES_SHOWN and with the layouts array in the refresh test, so the
     * orders must match.
     */
    private static final Class<?>[] WIDGETS = {SolatWidget.class, SolatWidget2.class, SolatWidget3.class,
            SolatWidget4.class, SolatWidget5.class, SolatWidget6.class, SolatWidget7.class, SolatWidget8.class,
            SolatWidget9.class, SolatWidget10.class};
    /** How many of the times each widget's updateview sets (widget 8 names only the next one). */
    private static final int[] TIMES_SHOWN = {8, 6, 6, 8, 8, 5, 7, 0, 7, 6};
    /**
     * Index p is shared with NAMES and with each expected shown array; index 7's view ids may be
     * spelled "isya" or "isyak" (see find).
     */
    private static final String[] PRAYERS = {"imsak", "subuh", "syuruk", "dhuha", "zohor", "asar", "maghrib", "isya"};
    private static final String[] NAMES = {"Imsak", "Subuh", "Syuruk", "Dhuha", "Zohor", "Asar", "Maghrib", "Isyak"};

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void atTwentyPastSix() {
        // Saved so restoreZone can put back the zone this test changes.
        zone = TimeZone.getDefault();
        // Minutes since the epoch mod 1440 give the UTC minute of day, so the offset is 380 minus
        // that minute. At UTC 23:00 (1380): floorMod(380 - 1380, 1440) = 440, which gives
        // GMT+07:20, and 23:00 + 7:20 = 06:20. Seconds within the minute are ignored.
        int offset = (int) Math.floorMod(6 * 60 + 20 - System.currentTimeMillis() / 60000, 24 * 60);
        // Keeps the offset within ±12h. At UTC 12:00: floorMod(-340, 1440) = 1100, then 1100 -
        // 1440 = -340, which gives GMT-05:40.
        if (offset > 12 * 60) offset -= 24 * 60;
        // Locale.US keeps the digits ASCII so TimeZone can parse the custom GMT id.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // These keys choose the zone that storeToday writes for; the first test expects "JAKARTA"
        // from city_name.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("country", "indonesia")
                .putString("kod_kawasan", "308").putString("tempat", "Jakarta").putString("city_name", "Jakarta").apply();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Stores today's times the way the timetable download does. */
    private void storeToday(String dhuha, String zohor) throws Exception {
        // Uses the shifted default zone, so the stored day is the local day at 06:20.
        Calendar today = new GregorianCalendar();
        // One month holding a single day entry, with the day of month padded to two digits. The
        // expected shown arrays in the tests drop the leading zero of the morning times.
        JSONObject month = new JSONObject("{\"solat\":[{\"date\":\"" + String.format("%02d", today.get(Calendar.DAY_OF_MONTH))
                + "\",\"imsak\":\"04:20\",\"subuh\":\"04:30\",\"syuruk\":\"05:45\",\"dhuha\":\"" + dhuha
                + "\",\"zohor\":\"" + zohor + "\",\"asar\":\"3:15\",\"maghrib\":\"5:55\",\"isyak\":\"7:05\"}]}");
        // Calendar.MONTH is zero-based, hence +1.
        DBUtil.doJadualSolatIndonesiaResult(month, "308", today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), ctx);
    }

    private View find(View widget, int prayer, String suffix) {
        // getIdentifier returns 0 when no resource has that name. The first spelling that exists
        // and is present in this widget wins, and null means the widget does not show that prayer.
        for (String name : prayer == 7 ? new String[] {"isya", "isyak"} : new String[] {PRAYERS[prayer]}) {
            int id = ctx.getResources().getIdentifier(name + suffix, "id", ctx.getPackageName());
            if (id != 0 && widget.findViewById(id) != null) return widget.findViewById(id);
        }
        return null;
    }

    /** Each time the widget has shows the stored one; the first of them from prayer {@code next} on is marked. */
    private void assertShowsDay(int w, View widget, String[] shown, int next) {
        String name = WIDGETS[w].getSimpleName();
        Integer markedColour = null, otherColour = null;
        // marked becomes the first prayer shown at or after next, so if a widget lacks prayer
        // next, the following shown prayer is the marked one.
        int marked = -1, count = 0;
        for (int p = 0; p < PRAYERS.length; p++) {
            TextView time = (TextView) find(widget, p, "_title_widget_time");
            if (time == null) continue;
            count++;
            assertEquals(name + " " + PRAYERS[p], shown[p], time.getText().toString());
            boolean isNext = marked < 0 && p >= next;
            if (isNext) marked = p;
            View row = find(widget, p, "BgWidget");
            // Rows with a background view mark the next prayer by being disabled. Widgets without
            // one mark it by text colour: every unmarked time shares one colour, and the marked
            // one differs from it (checked at the end).
            if (row != null) {
                assertEquals(name + " " + PRAYERS[p], !isNext, row.isEnabled());
            } else if (isNext) {
                markedColour = time.getCurrentTextColor();
            } else {
                if (otherColour != null) assertEquals(name + " " + PRAYERS[p], (int) otherColour, time.getCurrentTextColor());
                otherColour = time.getCurrentTextColor();
            }
        }
        // Catches a widget whose layout gains or loses a time view.
        assertEquals(name, TIMES_SHOWN[w], count);
        TextView nextPrayer = widget.findViewById(R.id.title_widget_time);
        // A single next-prayer line must read its display name and time, using index next directly
        // rather than marked.
        if (nextPrayer != null) {
            assertEquals(name, NAMES[next] + " " + shown[next], nextPrayer.getText().toString());
        } else if (markedColour != null) {
            assertNotEquals(name + " " + PRAYERS[marked], otherColour, markedColour);
        }
    }

    @Test
    public void eachWidgetAddedShowsTodaysTimesHijriDateAndPlaceWithTheNextPrayerMarked() throws Exception {
        // At 06:20 with dhuha at 06:30, dhuha (index 3) is the next prayer.
        storeToday("06:30", "11:55");
        String[] shown = {"4:20", "4:30", "5:45", "6:30", "11:55", "3:15", "5:55", "7:05"};
        // Formatted in the shifted zone, so it matches the stored day.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new GregorianCalendar().getTime());
        String hijri = CariMasjidConstants.getCurrentIslamicDateInTitle(ctx, new GregorianCalendar(), 0).toUpperCase();
        Resources res = ctx.getResources();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));

        for (int w = 0; w < WIDGETS.length; w++) {
            Class<?> widgetClass = WIDGETS[w];
            String name = widgetClass.getSimpleName();
            // The launcher finds the provider's info through the receiver's meta-data
            int info = ctx.getPackageManager().getReceiverInfo(new ComponentName(ctx, widgetClass),
                    PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Skips to the first start tag (the provider element), since obtainAttributes reads
            // the attributes at the parser's current position.
            XmlResourceParser parser = res.getXml(info);
            while (parser.next() != XmlResourceParser.START_TAG) ;
            // Index 0 is minWidth, 1 is minHeight and 2 is initialLayout, as used below.
            TypedArray size = res.obtainAttributes(Xml.asAttributeSet(parser),
                    new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) widgetClass, size.getResourceId(2, 0));
            View widget = widgets.getViewFor(id);

            assertShowsDay(w, widget, shown, 3);
            TextView hijriLine = widget.findViewById(R.id.txtHijriWidget);
            TextView place = widget.findViewById(R.id.txtWeekDayWidget);
            // SolatWidget uses a different id for its Gregorian date, and it is also exempt from
            // the Hijri and place checks.
            TextView gregorian = widget.findViewById(widgetClass == SolatWidget.class ? R.id.tarikh : R.id.tarikhWidget5);
            if (widgetClass != SolatWidget.class) {
                assertTrue(name, hijriLine.getText().toString().contains(hijri));
                assertEquals(name, "JAKARTA", place.getText().toString());
            }
            if (gregorian != null) assertTrue(name, gregorian.getText().toString().endsWith(date));

            // The width is fixed at minWidth while the height is left unconstrained, so the
            // measured height is the natural height and must not exceed minHeight.
            widget.measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertTrue(name + " fits its minimum size", widget.getMeasuredHeight() <= size.getDimensionPixelSize(1, 0));
            size.recycle();

            widget.performClick();
            // getNextStartedActivity consumes the intent, so each iteration sees only the launch
            // from its own click.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(name, opened);
            assertEquals(name, SolatMainActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void updateWidgetTaskRefreshesEveryWidgetAfterTheStoredTimesChange() throws Exception {
        storeToday("06:30", "11:55");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        // The same order as WIDGETS.
        int[] layouts = {R.layout.widget, R.layout.widget2, R.layout.widget3, R.layout.widget4, R.layout.widget5,
                R.layout.widget6, R.layout.widget7, R.layout.widget8, R.layout.widget9, R.layout.widget10};
        int[] ids = new int[WIDGETS.length];
        for (int w = 0; w < WIDGETS.length; w++) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> widgetClass = (Class<? extends AppWidgetProvider>) WIDGETS[w];
            ids[w] = widgets.createWidget(widgetClass, layouts[w]);
        }

        // Dhuha moves to 06:10, before 06:20, so zohor (index 4) becomes the next prayer.
        storeToday("06:10", "12:00");
        // The views read back below must show the new times and the moved mark.
        CariMasjidConstants.UpdateWidgetTask(ctx);

        String[] shown = {"4:20", "4:30", "5:45", "6:10", "12:00", "3:15", "5:55", "7:05"};
        for (int w = 0; w < WIDGETS.length; w++) {
            assertShowsDay(w, widgets.getViewFor(ids[w]), shown, 4);
        }
    }

    @Test
    public void addingAWidgetLeavesTheSharedDatabaseOpenForItsOtherUsers() throws Exception {
        storeToday("06:30", "11:55");
        // The main screen reads through the same shared helper while the widget is added
        SQLiteDatabase db = SolatDB.getInstance(ctx).getReadableDatabase();
        shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(SolatWidget10.class, R.layout.widget10);
        // Zone 308's row was written by storeToday, so it must be found through the same handle.
        try (Cursor c = db.rawQuery("select subuh from waktusolatbrunei where kawasan=?", new String[] {"308"})) {
            assertTrue(c.moveToFirst());
        }
    }
}
