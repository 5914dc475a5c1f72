package com.pelrivex.waktusolatbrunei;

/**
 * The next prayer and the one before it, as CariMasjidConstants.getPrayerNightInfo finds them.
 */
public class PrayerNightInfo {
    /**
     * All four start empty, never null, so they can be shown before being set.
     */
    String waktuNext = "";
    String masaNext = "";
    String waktuPrev = "";
    String masaPrev = "";

    public void setWaktuNext(String waktuNext) {
        this.waktuNext = waktuNext;
    }

    public void setMasaNext(String masaNext) {
        this.masaNext = masaNext;
    }

    public void setWaktuPrev(String waktuPrev) {
        this.waktuPrev = waktuPrev;
    }

    public void setMasaPrev(String masaPrev) {
        this.masaPrev = masaPrev;
    }
}
