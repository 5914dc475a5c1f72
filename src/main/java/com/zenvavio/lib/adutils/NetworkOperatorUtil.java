/*
 * Reports whether the current network operator name is "indosat", ignoring case, and returns false
 * when the name is null or empty.
 */
package com.zenvavio.lib.adutils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkOperatorUtil {

    public static final String TAG = "NetworkOperatorUtil";

    public static boolean isIndosatNetwork(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = manager.getNetworkOperatorName();

        boolean isIndosat = false;

        if (operatorName != null && !operatorName.isEmpty()) {
            // This is a whole-string match, so an operator name with extra words around "indosat"
            // does not match.
            isIndosat = operatorName.equalsIgnoreCase("indosat");

            Log.d(TAG, "operator name=" + operatorName);
        }

        return isIndosat;
    }

}
