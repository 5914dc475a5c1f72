package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the wirid and zikir after prayer.
 */
public class WiridActivity extends GuideActivity {

    public WiridActivity() {
        // GuideActivity does the rest; only the title and the page are given here.
        super(R.string.title_activity_wirid, "wirid.htm");
    }
}
