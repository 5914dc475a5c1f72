package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the prayer of need (hajat).
 */
public class HajatActivity extends GuideActivity {

    public HajatActivity() {
        super(R.string.title_activity_hajat, "solathajat.htm");
    }
}
