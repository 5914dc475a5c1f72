package com.pelrivex.waktusolatbrunei;

/**
 * The guide to joining two prayers when travelling (jamak).
 */
public class JamakActivity extends GuideActivity {

    public JamakActivity() {
        super(R.string.title_activity_jamak, "solatjamak.htm");
    }
}
