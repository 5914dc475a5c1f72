package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the funeral prayer (jenazah).
 */
public class JenazahActivity extends GuideActivity {

    public JenazahActivity() {
        super(R.string.title_activity_jenazah, "solatjenazah.htm");
    }
}
