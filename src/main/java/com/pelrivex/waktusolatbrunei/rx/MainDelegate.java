// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei.rx;

public class MainDelegate {
    public MainDelegate(HiddenPreferences hiddenPreferences, LocationPreferences locationPreferences) {
    }

    public void setHandler(MainHandler handler) {
    }

    public void startLocationListener() {
    }
}
