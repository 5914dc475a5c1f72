// Stand-in for AppBrain's AdService (see AppBrain).
package com.appbrain;

import android.content.Context;
import android.widget.Toast;

public class AdService {

    AdService() {
    }

    public boolean showInterstitial(Context context) {
        // Toast here, not an interstitial.
        Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
        return true;
    }
}
