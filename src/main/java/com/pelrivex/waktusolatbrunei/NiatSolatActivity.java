package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the intention (niat) of each prayer.
 */
public class NiatSolatActivity extends GuideActivity {

    /**
     * Shows niatsolat.htm under its title.
     */
    public NiatSolatActivity() {
        super(R.string.title_activity_niat_solat, "niatsolat.htm");
    }
}
