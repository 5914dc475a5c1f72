package com.zenvavio.hijri.conversion.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * The Hijri date of a Gregorian day by the tabular Islamic calendar: months of 30 and 29 days in
 * turn, Zulhijjah of 30 days in the leap years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29 of each
 * 30-year cycle, counted from 1 Muharram 1 AH = 16 July 622 (Julian).
 */
public class HijriCalendar {
    private static final String[] MONTH_NAMES = {"MUHARRAM", "SAFAR", "REBIULAVVAL", "REBIULAHIR",
            "JAMIZIALAVVAL", "JAMIZIALAHIR", "RAJAB", "SHABAN", "RAMADHAN", "SHAVVAL", "ZILKADE", "ZILHICCE"};
    /** Julian day number of 1 Muharram 1 AH. */
    private static final int EPOCH = 1948440;

    private int hijriYear;
    private int hijriMonth;
    private int hijriDay;

    /**
     * Converts the calendar's date (its time of day is not used).
     */
    public static HijriCalendar createInstance(Calendar calendar, Context context) {
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0.
        int m = calendar.get(Calendar.MONTH) + 1;
        // a is 1 for January and February. They count as months 11 and 12 of the year before, so a
        // leap day falls at the year's end.
        int a = (14 - m) / 12;
        y = y + 4800 - a;
        m = m + 12 * a - 3;
        // For example, 11 March 2024 gives y = 6824, m = 0 and a Julian day number of 2460381.
        int jdn = calendar.get(Calendar.DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;

        HijriCalendar h = new HijriCalendar();
        // For example, (30 × (2460381 − 1948440) + 10646) / 10631 = 15368876 / 10631 = 1445.
        h.hijriYear = (30 * (jdn - EPOCH) + 10646) / 10631;
        h.hijriMonth = 12;
        // This steps back from month 12 to the month already begun by jdn.
        while (h.hijriMonth > 1 && firstDay(h.hijriYear, h.hijriMonth) > jdn)
            h.hijriMonth--;
        h.hijriDay = jdn - firstDay(h.hijriYear, h.hijriMonth) + 1;
        return h;
    }

    /** Julian day number of the first day of the given Hijri month. */
    private static int firstDay(int year, int month) {
        // (59(m−1)+1)/2 adds 30- and 29-day months in turn, and (3+11y)/30 counts the leap days
        // before year y. For example, Ramadhan 1445 begins on 236 + 511176 + 529 + EPOCH =
        // 2460381.
        return (59 * (month - 1) + 1) / 2 + (year - 1) * 354 + (3 + 11 * year) / 30 + EPOCH;
    }

    public int getHijriYear() {
        return hijriYear;
    }

    public String getHijriMonthName() {
        // hijriMonth lies between 1 and 12, so the index is the month minus 1.
        return MONTH_NAMES[hijriMonth - 1];
    }

    public int getHijriDay() {
        return hijriDay;
    }
}
