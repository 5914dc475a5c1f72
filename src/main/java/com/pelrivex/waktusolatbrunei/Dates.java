/*
 * Maps an Islamic month index to its localized string resource and returns today's weekday name.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dates {

	
	public static String islamicMonthName(Context ctx, int num)
	{
		// Indexes 0 to 10 map to their own strings. Index 11 and any other value, including
		// negatives, fall through to month11.
		switch(num)
		{
		case 0:
			return ctx.getString(R.string.month0);
			
		case 1:
			return ctx.getString(R.string.month1);
			
		case 2:
			return ctx.getString(R.string.month2);
			
		case 3:
			return ctx.getString(R.string.month3);
		case 4:
			return ctx.getString(R.string.month4);
			
		case 5:
			return ctx.getString(R.string.month5);
			
		case 6:
			return ctx.getString(R.string.month6);
			
		case 7:
			return ctx.getString(R.string.month7);
			
		case 8:
			return ctx.getString(R.string.month8);
			
		case 9:
			return ctx.getString(R.string.month9);
			
		case 10:
			return ctx.getString(R.string.month10);
			
		case 11:
		default:
			return ctx.getString(R.string.month11);
		}
		
	}
	
	public static String getCurrentWeekDay()
	{
		// Uses the default locale, so the weekday is localized. The split keeps the text before
		// the first comma, which is the weekday, such as "Monday".
		SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM , dd");
		long today = new Date().getTime();
		String fullToday = format.format(today);
		String fullTodayArray[] = fullToday.split(",");
		
		return fullTodayArray[0];
	}
}
