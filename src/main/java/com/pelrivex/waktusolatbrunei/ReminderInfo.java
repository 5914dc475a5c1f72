/*
 * A plain holder for a reminder's masa, waktu, offset and Calendar. ReminderChecker reads only the
 * Calendar, through getCal, to measure how long remains until the next reminder.
 */
package com.pelrivex.waktusolatbrunei;

import java.util.Calendar;

public class ReminderInfo {
    String masa = "";
    String waktu = "";
    Calendar cal = null;
    int offset = 0;

    public String getMasa() {
        return masa;
    }

    public void setMasa(String masa) {
        this.masa = masa;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public Calendar getCal() {
        return cal;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
