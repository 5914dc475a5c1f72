package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the prayer for guidance (istikharah).
 */
public class IstikharahActivity extends GuideActivity {

    public IstikharahActivity() {
        super(R.string.title_activity_istikharah, "solatistikharah.htm");
    }
}
