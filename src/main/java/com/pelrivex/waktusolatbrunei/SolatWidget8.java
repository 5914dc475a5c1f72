/*
 * Builds the home-screen widget that shows the next prayer time for the saved area, the Hijri
 * date, and a location or weekday label. A broadcast carrying widget ids goes through onUpdate,
 * which builds one RemoteViews with updateview, attaches a tap action that opens SolatMainActivity
 * and pushes the same views to every given id. updateview loads the default shared preferences
 * into the static settings field and picks a theme. It then reads today's row for the area code
 * from the waktusolatbrunei table and sets the title by placing the current HH:mm between
 * consecutive prayer times.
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

public class SolatWidget8 extends AppWidgetProvider{

	/**
	 * Reassigned at the start of every updateview call, and every later preference read in that
	 * call uses it.
	 */
	private static SharedPreferences settings;
	private static boolean use24jam=false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 
		 // super.onReceive is not called, so any intent with extras is handled here; a missing
		 // EXTRA_APPWIDGET_IDS reaches onUpdate as a null array.
		 if (intent!=null && intent.getExtras()!=null) {
			try {
				Bundle bundle = intent.getExtras();
				int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				this.onUpdate(context, appWidgetManager, appWidgetIds);
			} catch (Exception e) {
				// Any failure is only printed, so the widget keeps its previous content.
				e.printStackTrace();
			}

		}
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
	    RemoteViews views = updateview(context);
	    
	    //Register an onClickListener
	    Intent intent = new Intent(context, SolatMainActivity.class);	    
        
	    // The same request code 0 is used for every widget id, so tapping any instance opens the
	    // main activity.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);	    
	    views.setOnClickPendingIntent(R.id.solatwidget8, pendingIntent);	    
	    
	    // One RemoteViews is applied to all ids, so every instance shows identical content.
	    appWidgetManager.updateAppWidget(appWidgetIds, views);
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}


	public static RemoteViews updateview(Context context) {

		settings = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());

		use24jam = settings.getBoolean("preference_use_24jam", false);

		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.widget8);




		Context applicationContext = context.getApplicationContext();
		int theme = PrefsMenu.getTheme(applicationContext);

		int nightMode = PrefsMenu.nightMode(applicationContext);

		// Theme 8 is forced when nightMode is 2, or when nightMode is 0 and the time is after
		// maghrib or before syuruk; for example, at 05:00 before syuruk the night theme is used.
		if ((nightMode == 2) || ((nightMode == 0) && (CariMasjidConstants.maghribPassed(applicationContext) || !CariMasjidConstants.syurukPassed(applicationContext)))) {
			theme = 8;
		}

		CariMasjidConstants.changeWidgetBackgroundTheme(updateViews, R.id.linearLayoutHeader3, theme);

		// "kk" gives hours 1 to 24, so just after midnight this is "24:05". The default lenient
		// HH:mm parse rolls that past the end of the day, which lands it in the Imsak window.
		String currentTime = (String) DateFormat.format("kk:mm", new java.util.Date());
		// Must match the stored tarikh strings exactly, because the query compares text.
		String todayDate = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());
		// Parsed times carry no date, so the comparisons below order times within a single day
		// only.
		SimpleDateFormat simpleDateFormatCurTime = new SimpleDateFormat("HH:mm");

		//23:55
		Date timeNow;
		String imsak,subuh, syuruk, zohor, asar,magrib,isyak;
		String catatanImsak,catatanSubuh, catatanSyuruk, catatanZohor, catatanAsar,catatanMagrib,catatanIsyak;
		String dhuha, catatanDhuha;
		Cursor myCursor = null;

		SolatDB solatDB = SolatDB.getInstance(context);

		SQLiteDatabase solatDBread = solatDB.getReadableDatabase();
		try
		{

			String lokasikod = settings.getString("kod_kawasan","");

			// With no area code the lookup is skipped and the title text is left unchanged.
			if(!TextUtils.isEmpty(lokasikod))
			{

				String kriteria = "select imsak,subuh,syuruk,zohor,asar,maghrib,isya,tarikh,kawasan,dhuha from "
						+ "waktusolatbrunei" +" where "+"tarikh"+"=?"+" and "+"kawasan"+"=?";

				myCursor = solatDBread.rawQuery(kriteria, new String[]{todayDate, lokasikod});

				// If no row matches today and the area, no title is set.
				if( myCursor.getCount() > 0 )
				{
					myCursor.moveToFirst();

					timeNow = simpleDateFormatCurTime.parse(currentTime);

					imsak = myCursor.getString(0);
					catatanImsak = myCursor.getString(0);
					subuh =  myCursor.getString(1);
					catatanSubuh =  myCursor.getString(1);
					syuruk =  myCursor.getString(2);
					catatanSyuruk =  myCursor.getString(2);


					if(settings.getString("country","brunei").equals("brunei") || settings.getString("country","brunei").equals("indonesia")){
						// For "brunei" and "indonesia", dhuha comes from column 9 with '.' replaced
						// by ':' so the value parses as HH:mm. For any other country it is derived
						// from subuh and syuruk.
						dhuha=myCursor.getString(9).replace(".",":");
						catatanDhuha=myCursor.getString(9).replace(".",":");
					}else{			
						dhuha = CariMasjidConstants.getDhuhaTime(subuh,syuruk);
						catatanDhuha = CariMasjidConstants.getDhuhaTime(subuh,syuruk);
					}

					zohor =  myCursor.getString(3);
					catatanZohor =  myCursor.getString(3);
					asar =  myCursor.getString(4);
					catatanAsar =  myCursor.getString(4);
					magrib = myCursor.getString(5);
					catatanMagrib = myCursor.getString(5);
					isyak =  myCursor.getString(6);
					catatanIsyak =  myCursor.getString(6);

					// Only the times from Zohor to Imsak go through Convert24to12; the Subuh,
					// Syuruk and Dhuha labels show the raw stored value.
					boolean show24 = PrefsMenu.is24jam(context.getApplicationContext());

					// Each block tests a window from one time, inclusive, up to the next time,
					// exclusive, and shows the upcoming prayer. For example, with zohor 12:20 and
					// asar 15:40, a time of 13:00 matches only the Zohor-to-Asar block and sets
					// the Asar label.
					if(timeNow.equals(simpleDateFormatCurTime.parse(imsak)) || (timeNow.after(simpleDateFormatCurTime.parse(imsak))
							&& timeNow.before(simpleDateFormatCurTime.parse(subuh)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Subuh "+catatanSubuh);
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(subuh)) || (timeNow.after(simpleDateFormatCurTime.parse(subuh))
							&& timeNow.before(simpleDateFormatCurTime.parse(syuruk)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Syuruk "+catatanSyuruk);
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(syuruk)) || (timeNow.after(simpleDateFormatCurTime.parse(syuruk))
							&& timeNow.before(simpleDateFormatCurTime.parse(dhuha)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Dhuha "+catatanDhuha);
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(dhuha)) || (timeNow.after(simpleDateFormatCurTime.parse(dhuha))
							&& timeNow.before(simpleDateFormatCurTime.parse(zohor)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Zohor "+ CariMasjidConstants.Convert24to12(catatanZohor ,show24));
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(zohor)) || (timeNow.after(simpleDateFormatCurTime.parse(zohor))
							&& timeNow.before(simpleDateFormatCurTime.parse(asar)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Asar "+ CariMasjidConstants.Convert24to12(catatanAsar ,show24));
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(asar)) || (timeNow.after(simpleDateFormatCurTime.parse(asar))
							&& timeNow.before(simpleDateFormatCurTime.parse(magrib)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Maghrib "+ CariMasjidConstants.Convert24to12(catatanMagrib , show24));
					}

					if(timeNow.equals(simpleDateFormatCurTime.parse(magrib)) || (timeNow.after(simpleDateFormatCurTime.parse(magrib))
							&& timeNow.before(simpleDateFormatCurTime.parse(isyak)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Isyak "+ CariMasjidConstants.Convert24to12(catatanIsyak ,show24));
					}

					// This window wraps past midnight: the OR covers both after isyak and before
					// imsak, so 23:00 and 03:00 both show Imsak.
					if(timeNow.equals(simpleDateFormatCurTime.parse(isyak)) || (timeNow.after(simpleDateFormatCurTime.parse(isyak))
							|| timeNow.before(simpleDateFormatCurTime.parse(imsak)))){
						updateViews.setTextViewText(R.id.title_widget_time, "Imsak "+ CariMasjidConstants.Convert24to12(catatanImsak ,show24));

						// The title's text theme is applied only in the Imsak window.
						CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.title_widget_time, theme, context);
					}
				}
			}
		}
		catch (Exception e)
		{
			// A parse or database error stops the title selection, but the Hijri date and label
			// below are still set.
			e.printStackTrace();
		}
		finally
		{
			// Only the cursor is closed: the database stays open, as its helper is shared with the
			// app's other users.
			if( myCursor != null )
			{

				// The cursor is closed only once and only if it was opened.
				if( !myCursor.isClosed() )

				{

					myCursor.close();

				}

			}
		}

		// The offset from the preferences shifts the computed Hijri date by that many days.
		int offset = PrefsMenu.getHijriOffset(applicationContext);

		Calendar now = new GregorianCalendar();

		// After maghrib the calendar is moved one day forward, so from maghrib onward the widget
		// shows the next Hijri date.
		if (CariMasjidConstants.maghribPassed(context)) {
			now.add(Calendar.DAY_OF_MONTH, 1);
		}

		updateViews.setTextViewText(R.id.txtHijriWidget, CariMasjidConstants.getCurrentIslamicDateInTitle(context, now, offset).toUpperCase());

		String loc = "";
		// With auto location on, city_name is preferred and tempat is used when city_name is
		// absent.
		if (PrefsLocation.getAutoLocation(context.getApplicationContext())) {
			loc = settings.getString("city_name", settings.getString("tempat", ""));
		} else {
			loc = settings.getString("tempat", "");
		}

		// With no location name saved, the label falls back to the day name.
		if (!loc.isEmpty()) {
			updateViews.setTextViewText(R.id.txtWeekDayWidget, loc.toUpperCase());
		} else {
			updateViews.setTextViewText(R.id.txtWeekDayWidget, CariMasjidConstants.getDayName().toUpperCase());
		}

		// The night theme gets themed text and the white icon; every other theme gets black text
		// and the black icon.
		if (theme == 8) {
			CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.txtWeekDayWidget, theme, context);
			CariMasjidConstants.changeWidgetTextTheme(updateViews, R.id.txtHijriWidget, theme, context);
			updateViews.setImageViewResource(R.id.imageView1, R.drawable.ic_app_white);
		}else{
			updateViews.setTextColor(R.id.txtWeekDayWidget, ContextCompat.getColor(context,R.color.black));
			updateViews.setTextColor(R.id.txtHijriWidget, ContextCompat.getColor(context,R.color.black));
			updateViews.setImageViewResource(R.id.imageView1, R.drawable.ic_app_black);
		}

	    return updateViews;
	}
	
	
}
