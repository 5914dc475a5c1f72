/*
 * A plain holder of eight time strings, one per slot from imsak to isyak, each with a getter and a
 * setter. The setters run no checks, so whatever they receive, null included, is returned
 * unchanged.
 */
package com.pelrivex.waktusolatbrunei;

/**
 * One day's prayer times as DBPreferences.getPrayerTimes reads them. Every time is "" until set,
 * so callers can test isEmpty() when no row was found.
 */
public class Prayers {
    /**
     * Package-private, so code in this package can read or set a time directly without the
     * accessors.
     */
    String imsak = "";
    String subuh = "";
    String syuruk = "";
    String dhuha = "";
    String zohor = "";
    String asar = "";
    String maghrib = "";
    String isyak = "";

    public String getImsak() {
        return imsak;
    }

    public void setImsak(String imsak) {
        this.imsak = imsak;
    }

    public String getSubuh() {
        return subuh;
    }

    public void setSubuh(String subuh) {
        this.subuh = subuh;
    }

    public String getSyuruk() {
        return syuruk;
    }

    public void setSyuruk(String syuruk) {
        this.syuruk = syuruk;
    }

    public String getDhuha() {
        return dhuha;
    }

    public void setDhuha(String dhuha) {
        this.dhuha = dhuha;
    }

    public String getZohor() {
        return zohor;
    }

    public void setZohor(String zohor) {
        this.zohor = zohor;
    }

    public String getAsar() {
        return asar;
    }

    public void setAsar(String asar) {
        this.asar = asar;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getIsyak() {
        return isyak;
    }

    public void setIsyak(String isyak) {
        this.isyak = isyak;
    }
}
