package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the verses called Seribu Dinar (At-Talaq 2-3).
 */
public class DinarActivity extends GuideActivity {

    /**
     * GuideActivity loads seribudinar.htm from assets/www under this title.
     */
    public DinarActivity() {
        super(R.string.title_activity_dinar, "seribudinar.htm");
    }
}
