/*
 * A mutable holder whose fields start at 0 and the empty string, so a partly filled model still
 * returns non-null strings. The setters store what they are given unchecked.
 */
package com.pelrivex.waktusolatbrunei;

/**
 * One row of the tazkirah table: its id, title, description and date ("yyyy-MM-dd").
 */
public class TazkirahModel {
    /**
     * Package-private, so code in this package may set fields directly.
     */
    int id = 0;
    String title = "";
    String desc = "";
    String tarikh = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTarikh() {
        return tarikh;
    }

    public void setTarikh(String tarikh) {
        this.tarikh = tarikh;
    }
}
