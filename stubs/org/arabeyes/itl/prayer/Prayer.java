// Stand-in for the ITL prayer library's Prayer (not served): one prayer time, local clock.
package org.arabeyes.itl.prayer;

public class Prayer {

    private final int hour;
    private final int minute;

    Prayer(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** 24-hour local time "H:mm". */
    @Override
    public String toString() {
        return hour + ":" + (minute < 10 ? "0" : "") + minute;
    }
}
