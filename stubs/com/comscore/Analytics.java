// Stand-in for comScore's Analytics (its served library carries only device native code): counts
// the app's foreground state instead of reporting it.
package com.comscore;

public class Analytics {

    private static int sForegroundCount;

    public static synchronized void notifyEnterForeground() {
        sForegroundCount++;
    }

    public static synchronized void notifyExitForeground() {
        if (sForegroundCount > 0) {
            sForegroundCount--;
        }
    }
}
