package com.pelrivex.waktusolatbrunei;

import java.util.Calendar;

/**
 * The simple Hijri date that CariMasjidConstants.getCurrentIslamicDateInTitle falls back to:
 * whole mean lunar months (29.530589 days) counted from 1 Muharram 1 AH, so it may be a day off.
 */
public class HijriCalendar {
    private static final String[] MONTHS = {"MUHARRAM", "SAFAR", "RABIUL AWAL", "RABIUL AKHIR", "JAMADIL AWAL",
            "JAMADIL AKHIR", "REJAB", "SYAABAN", "RAMADHAN", "SYAWAL", "ZULKAEDAH", "ZULHIJJAH"};
    private static final double MONTH_DAYS = 29.530589;
    /** 1 Muharram 1 AH (16 July 622 Julian) in days since 1 January 1970. */
    private static final long EPOCH_DAY = -492148;

    /**
     * Date as "day MONTH yearH". The caller has already moved the calendar by the Hijri offset, so
     * offset is not added again.
     */
    public static String getSimpleDate(Calendar calendar, int offset) {
        // Zone and DST offsets are added so the day turns at local midnight, not UTC.
        long days = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86400000L - EPOCH_DAY;
        // Example: days 59 gives months 1 (59 / 29.530589 is 1.997) and day (int)(59 - 29.53) + 1
        // = 30, so "30 SAFAR 1H". Days 0 gives "1 MUHARRAM 1H".
        long months = (long) (days / MONTH_DAYS);
        int day = (int) (days - months * MONTH_DAYS) + 1;
        return day + " " + MONTHS[(int) (months % 12)] + " " + (months / 12 + 1) + "H";
    }
}
