package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the night prayer (tahajjud).
 */
public class TahajudActivity extends GuideActivity {

    /**
     * Shows solattahajud.htm under its title.
     */
    public TahajudActivity() {
        super(R.string.title_activity_tahajud, "solattahajud.htm");
    }
}
