package com.pelrivex.waktusolatbrunei;

import java.util.Calendar;

/**
 * The next prayer alarm that CariMasjidConstants.getNextAlarmInfo scheduled: its name, its time
 * and the calendar it fires at (null when no prayer is ahead).
 */
public class PrayerInfo {
    /**
     * Name and time start empty, never null, until set.
     */
    String waktu = "";
    String masa = "";
    /**
     * Null means no prayer is ahead, so test it before use.
     */
    Calendar cal = null;

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public void setMasa(String masa) {
        this.masa = masa;
    }

    public Calendar getCal() {
        return cal;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }
}
