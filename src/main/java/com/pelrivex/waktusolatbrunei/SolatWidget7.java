/*
 * Builds and pushes the RemoteViews for a home-screen prayer-times widget. onReceive forwards any
 * intent carrying widget ids to onUpdate, which takes a fresh layout from the static updateview,
 * makes a tap on it open SolatMainActivity and applies it to all the given widget ids. updateview
 * reads the default SharedPreferences into the shared static fields and picks a theme from the
 * night-mode setting. It then looks up today's row for the saved area code in SolatDB and fills in
 * seven times, theming the entry that comes next after the current time and painting the rest
 * white. Last, it writes the Hijri date, the place name or week day, and header colours matched to
 * the theme.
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
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implementation of App Widget functionality.
 */
public class SolatWidget7 extends AppWidgetProvider {
	/**
	 * Shared by every call of updateview and reassigned on each one, so it always holds the
	 * preferences of the most recent context passed in.
	 */
	private static SharedPreferences settings;
	/**
	 * Read from "preference_use_24jam" on each refresh; the times below take their 12/24-hour
	 * choice from PrefsMenu.is24jam instead.
	 */
	private static boolean use24jam;

	/**
	 * Every intent that carries extras is handled as an update request for the ids in
	 * EXTRA_APPWIDGET_IDS, and the base class's own dispatch is not invoked here. Any exception
	 * from building or applying the views is printed and swallowed, so a failed refresh leaves the
	 * widget as it was.
	 */
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			try {
				int[] appWidgetIds = intent.getExtras().getIntArray(
						AppWidgetManager.EXTRA_APPWIDGET_IDS);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				onUpdate(context, appWidgetManager, appWidgetIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The whole layout is rebuilt from scratch on each update, and that one RemoteViews is applied
	 * to every id in the array.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
			RemoteViews updateview = updateview(context);
			Intent i = new Intent(context, SolatMainActivity.class);
			// The click target is the widget's root view, so a tap anywhere on it opens the main
			// activity.
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			updateview.setOnClickPendingIntent(R.id.solatwidget7, pi);
			// update widget
			appWidgetManager.updateAppWidget(appWidgetIds, updateview);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}

	/**
	 * Static so other callers can build the same views outside a broadcast. Text and colours are
	 * set only for rows that the database lookup reaches, so on an empty area code or a missing
	 * row those views keep whatever the layout defines.
	 */
	public static RemoteViews updateview(Context context) {
		
			settings = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());
			use24jam = settings.getBoolean("preference_use_24jam", false);

			RemoteViews updateview = new RemoteViews(context.getPackageName(),
					R.layout.widget7);

			Context appContext = context.getApplicationContext();
			
			// Theme 8 is the night theme; it also decides the header text colours and the icon at
			// the end of this method.
			int theme = PrefsMenu.getTheme(appContext);
			int nightMode = PrefsMenu.nightMode(appContext);

			// night mode 2 always uses theme 8, night mode 0 only between maghrib and syuruk
			if (nightMode == 2) {
				theme = 8;
			} else if ((nightMode == 0)
					&& (CariMasjidConstants.maghribPassed(appContext) || !CariMasjidConstants
							.syurukPassed(appContext))) {
				theme = 8;
			}

			CariMasjidConstants.changeWidgetBackgroundTheme(updateview,
					R.id.linearLayoutHeader3, theme);

		// Both date strings come from the same moment. The time string is parsed with HH:mm, so it
		// lands on the same base day as the parsed prayer times and only the time of day is
		// compared.
		String mCurTime = (String) DateFormat.format("kk:mm", new Date());
		String mCurDate = (String) DateFormat.format("dd-MM-yyyy", new Date());

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		SolatDB solatDB;
		solatDB = SolatDB.getInstance(context);
		// The helper comes from SolatDB.getInstance, so the database it opens is shared rather
		// than owned here.
		SQLiteDatabase db = solatDB.getReadableDatabase();
		Cursor cur = null;

		 String imsak = null, imsak_time = null;
		 String subuh = null, subuh_time = null;	
		 String syuruk = null, syuruk_time = null;
		 String zohor_time = null, zohor= null;
		 String asar = null, asar_time = null;
		 String maghrib = null, maghrib_time = null;
		 String isyak = null, isyak_time = null;

		try {

			// With no area code saved, the query is skipped entirely and none of the time rows are
			// filled or recoloured.
			String kodKawasan = settings.getString("kod_kawasan", "");
			if (!TextUtils.isEmpty(kodKawasan)) {

			String query = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha" +
					" from waktusolatbrunei" + " where tarikh=?"
					+ " and kawasan=?";

			// The stored tarikh must match the dd-MM-yyyy string exactly. Only the first matching
			// row is read, and only its first seven columns are used.
			cur = db.rawQuery(query, new String[] { mCurDate, kodKawasan });

			if (cur.getCount() > 0) {

				cur.moveToFirst();

				// A malformed time in the row makes parse throw; the catch below then stops the
				// walk, leaving earlier rows filled and later rows untouched.
				Date curTime = timeFormat.parse(mCurTime);

				imsak = cur.getString(0);
				imsak_time = cur.getString(0);
				subuh = cur.getString(1);
				subuh_time = cur.getString(1);
				syuruk = cur.getString(2);
				syuruk_time = cur.getString(2);
				zohor = cur.getString(3);
				zohor_time = cur.getString(3);
				asar = cur.getString(4);
				asar_time = cur.getString(4);
				maghrib = cur.getString(5);
				maghrib_time = cur.getString(5);
				isyak = cur.getString(6);
				 isyak_time = cur.getString(6);

					// Imsak, subuh and syuruk are shown as stored, while zohor onward pass through
					// Convert24to12 with the is24jam flag.
					updateview.setTextViewText(R.id.imsak_title_widget_time,
							imsak);
				

					 boolean is24jam = PrefsMenu.is24jam(context
							 .getApplicationContext());
			
					 // Each block highlights the following entry while the clock sits in [current
					 // prayer, next prayer). With subuh 05:00 and syuruk 06:15, a time of 05:10
					 // themes syuruk; at 06:15 syuruk's own window begins and zohor is themed
					 // instead. Because && binds tighter than ||, an exact match with the start
					 // time alone is enough.
					 boolean equalImsak = curTime.equals(timeFormat.parse(imsak_time));
						if (equalImsak || curTime.after(timeFormat.parse(imsak_time))
								&& curTime.before(timeFormat.parse(subuh_time))) {
							
						    // highlight next prayer
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.subuh_title_widget, theme, context);
							
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.subuh_title_widget_time, theme, context);							
							

						} else {						
							 // draw white
							updateview.setTextColor(
									R.id.subuh_title_widget, ContextCompat
											.getColor(context, R.color.white));
							updateview.setTextColor(
									R.id.subuh_title_widget_time, ContextCompat
											.getColor(context, R.color.white));
							

						}
					 updateview.setTextViewText(R.id.subuh_title_widget_time,
								subuh);
						boolean equalSubuh = curTime.equals(timeFormat.parse(subuh_time));
						if (equalSubuh || curTime.after(timeFormat.parse(subuh_time))
								&& curTime.before(timeFormat.parse(syuruk_time))) {
							
						    // highlight next prayer
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.syuruk_title_widget, theme, context);
							
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.syuruk_title_widget_time, theme, context);							
							

						} else {						
							 // draw white
							updateview.setTextColor(
									R.id.syuruk_title_widget, ContextCompat
											.getColor(context, R.color.white));
							updateview.setTextColor(
									R.id.syuruk_title_widget_time, ContextCompat
											.getColor(context, R.color.white));
							

						}
				 updateview.setTextViewText(R.id.syuruk_title_widget_time,
							syuruk);
					boolean equalSyuruk = curTime.equals(timeFormat.parse(syuruk_time));
					if (equalSyuruk || curTime.after(timeFormat.parse(syuruk_time))
							&& curTime.before(timeFormat.parse(zohor_time))) {
						
					    // highlight next prayer
						CariMasjidConstants.changeWidgetTextTheme(updateview,
								R.id.zohor_title_widget, theme, context);
						
						CariMasjidConstants.changeWidgetTextTheme(updateview,
								R.id.zohor_title_widget_time, theme, context);							
						

					} else {						
						 // draw white
						updateview.setTextColor(
								R.id.zohor_title_widget, ContextCompat
										.getColor(context, R.color.white));
						updateview.setTextColor(
								R.id.zohor_title_widget_time, ContextCompat
										.getColor(context, R.color.white));
						

					}
					// The labels keep their layout text; only the time views get new text, while
					// both label and time views are recoloured.
					updateview.setTextViewText(R.id.zohor_title_widget_time,
							CariMasjidConstants.Convert24to12(zohor,is24jam));
					boolean equalZohor = curTime.equals(timeFormat.parse(zohor_time));
					if (equalZohor || curTime.after(timeFormat.parse(zohor_time))
							&& curTime.before(timeFormat.parse(asar_time))) {
						
					    // highlight next prayer
						CariMasjidConstants.changeWidgetTextTheme(updateview,
								R.id.asar_title_widget, theme, context);
						
						CariMasjidConstants.changeWidgetTextTheme(updateview,
								R.id.asar_title_widget_time, theme, context);							
						

					} else {						
						 // draw white
						updateview.setTextColor(
								R.id.asar_title_widget, ContextCompat
										.getColor(context, R.color.white));
						updateview.setTextColor(
								R.id.asar_title_widget_time, ContextCompat
										.getColor(context, R.color.white));
						

					}
					 updateview.setTextViewText(R.id.asar_title_widget_time,
								CariMasjidConstants.Convert24to12(asar,is24jam));
					 boolean equalAsar = curTime.equals(timeFormat.parse(asar_time));
						if (equalAsar || curTime.after(timeFormat.parse(asar_time))
								&& curTime.before(timeFormat.parse(maghrib_time))) {
							
						    // highlight next prayer
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.maghrib_title_widget, theme, context);
							
							CariMasjidConstants.changeWidgetTextTheme(updateview,
									R.id.maghrib_title_widget_time, theme, context);							
							

						} else {						
							 // draw white
							updateview.setTextColor(
									R.id.maghrib_title_widget, ContextCompat
											.getColor(context, R.color.white));
							updateview.setTextColor(
									R.id.maghrib_title_widget_time, ContextCompat
											.getColor(context, R.color.white));
							

						}
						updateview.setTextViewText(R.id.maghrib_title_widget_time,
								CariMasjidConstants.Convert24to12(maghrib,is24jam));
						
						 boolean equalMaghrib = curTime.equals(timeFormat.parse(maghrib_time));
							if (equalMaghrib|| curTime.after(timeFormat.parse(maghrib_time))
									&& curTime.before(timeFormat.parse(isyak_time))) {
								
							    // highlight next prayer
								CariMasjidConstants.changeWidgetTextTheme(updateview,
										R.id.isyak_title_widget, theme, context);
								
								CariMasjidConstants.changeWidgetTextTheme(updateview,
										R.id.isyak_title_widget_time, theme, context);							
								

							} else {						
								 // draw white
								updateview.setTextColor(
										R.id.isyak_title_widget, ContextCompat
												.getColor(context, R.color.white));
								updateview.setTextColor(
										R.id.isyak_title_widget_time, ContextCompat
												.getColor(context, R.color.white));
								

							}
							updateview.setTextViewText(R.id.isyak_title_widget_time,
									CariMasjidConstants.Convert24to12(isyak,is24jam));
							
							 // Unlike the others, this window wraps past midnight, so it uses ||
							 // between the two bounds. With isyak 19:45 and imsak 04:50, both
							 // 23:30 and 02:00 theme imsak, while 12:00 paints it white.
							 boolean equalIsyak = curTime.equals(timeFormat.parse(isyak_time));
								// imsak is next from isyak until past midnight
								if (equalIsyak|| curTime.after(timeFormat.parse(isyak_time))
										|| curTime.before(timeFormat.parse(imsak_time))) {
									
								    // highlight next prayer
									CariMasjidConstants.changeWidgetTextTheme(updateview,
											R.id.imsak_title_widget, theme, context);
									
									CariMasjidConstants.changeWidgetTextTheme(updateview,
											R.id.imsak_title_widget_time, theme, context);							
									

								} else {						
									 // draw white
									updateview.setTextColor(
											R.id.imsak_title_widget, ContextCompat
													.getColor(context, R.color.white));
									updateview.setTextColor(
											R.id.imsak_title_widget_time, ContextCompat
													.getColor(context, R.color.white));
									

								}
		}
			}

		} catch (Exception e) {
			// keep whatever was already filled in
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when the query or parsing fails. The
			// database stays open, as its helper is shared with the app's other users.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		// A per-user day shift passed through to the Hijri date formatter.
		int offset = PrefsMenu.getHijriOffset(appContext);

		// Calendar
		GregorianCalendar gcalendar = new GregorianCalendar();

		// The Hijri date shown rolls over at maghrib rather than at midnight; from maghrib until
		// midnight the widget shows the next day's date.
		if (CariMasjidConstants.maghribPassed(context)) {
			// maghrib has passed calendar +1 day
			gcalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
		}

		String islamicDate = CariMasjidConstants.getCurrentIslamicDateInTitle(
				context, gcalendar, offset);
		String dateText = islamicDate.toUpperCase();

		updateview.setTextViewText(R.id.txtHijriWidget, dateText);

		// update location or week day
		String weekDayUpper = null;
		String tempat = "";
		// In auto mode, "city_name" is preferred, with "tempat" as the fallback when it is absent;
		// manual mode reads "tempat" only.
		boolean jenisLokasi = PrefsLocation.getAutoLocation(context
				.getApplicationContext());

		if (jenisLokasi) {
			// auto location
			tempat = settings.getString("city_name",
					settings.getString("tempat", ""));
		} else {
			// manual location
			tempat = settings.getString("tempat", "");
		}

		// An empty place name falls back to the week day, so the header never shows blank text.
		// For example, an unset tempat in manual mode shows the uppercased day name.
		if (!tempat.isEmpty()) {
			weekDayUpper = tempat.toUpperCase();
		} else {
			weekDayUpper = CariMasjidConstants.getDayName();
			weekDayUpper = weekDayUpper.toUpperCase();
		}

		updateview.setTextViewText(R.id.txtWeekDayWidget, weekDayUpper);

		// The header colours follow the same theme as the background: theme 8 gets themed text and
		// the white icon, and any other theme gets black text and the black icon.
		if (theme == 8) {
			CariMasjidConstants.changeWidgetTextTheme(updateview,
					R.id.txtWeekDayWidget, theme, context);

			CariMasjidConstants.changeWidgetTextTheme(updateview, R.id.txtHijriWidget,
					theme, context);

			updateview.setImageViewResource(R.id.imageView1,
					R.drawable.ic_app_white);

		} else
		{
			updateview.setTextColor(R.id.txtWeekDayWidget,
					ContextCompat.getColor(context, R.color.black));
			updateview.setTextColor(R.id.txtHijriWidget,
					ContextCompat.getColor(context, R.color.black));
			updateview.setImageViewResource(R.id.imageView1,
					R.drawable.ic_app_black);

		}

			// The caller applies these views; nothing here pushes them to a widget.
			return updateview;
		
	}
}
