package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the supplication (doa) after prayer.
 */
public class DoaActivity extends GuideActivity {

    /**
     * GuideActivity loads doasolat.htm from assets/www under this title.
     */
    public DoaActivity() {
        super(R.string.title_activity_doa, "doasolat.htm");
    }
}
