package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the prayer of repentance (taubat).
 */
public class TaubatActivity extends GuideActivity {

    public TaubatActivity() {
        // Shows solattaubat.htm under its title.
        super(R.string.title_activity_taubat, "solattaubat.htm");
    }
}
