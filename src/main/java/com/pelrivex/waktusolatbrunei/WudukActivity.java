package com.pelrivex.waktusolatbrunei;

/**
 * The guide to wuduk (ablution before prayer).
 */
public class WudukActivity extends GuideActivity {

    public WudukActivity() {
        // GuideActivity does the rest; only the title and the page are given here.
        super(R.string.title_activity_wuduk, "wuduk.htm");
    }
}
