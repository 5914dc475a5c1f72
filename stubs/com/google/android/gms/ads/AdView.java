// Stand-in for the Google Mobile Ads AdView (see BaseAdView: loads report no ad).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * There is no size or unit ID check here; the real loadAd throws without them.
     */
    public void loadAd(AdRequest request) {
        load();
    }
}
