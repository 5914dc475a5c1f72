package com.pelrivex.waktusolatbrunei;

/**
 * The guide to the supplication after the azan.
 */
public class DoaAzanActivity extends GuideActivity {

    /**
     * GuideActivity loads doaazan.htm from assets/www under this title.
     */
    public DoaAzanActivity() {
        super(R.string.title_activity_doa_azan, "doaazan.htm");
    }
}
