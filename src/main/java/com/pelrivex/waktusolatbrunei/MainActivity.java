package com.pelrivex.waktusolatbrunei;

/**
 * Mosques near the user, listed as HalalActivity lists halal food; the menu grid opens it, and so
 * does the azan notification (extra sourceActivity "Notification").
 */
public class MainActivity extends HalalActivity {

    /**
     * The masjid category, under the mosque title.
     */
    public MainActivity() {
        super(CariMasjidConstants.MASJID_CATID, R.string.title_activity_masjid);
    }
}
