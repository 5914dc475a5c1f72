package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the qunut supplication of Subuh.
 */
public class QunutActivity extends GuideActivity {

    /**
     * Shows qunut.htm under its title.
     */
    public QunutActivity() {
        super(R.string.title_activity_qunut, "qunut.htm");
    }
}
