/*
 * Reads the remove-ads status int from the default SharedPreferences under a string-resource key
 * and compares it with the constants in AdUtil. A missing key counts as not purchased. Any stored
 * value other than the two constants makes both methods return false.
 */
package com.zenvavio.lib.adutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PremiumUtil {

    public static boolean isNotPremium(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(
                context.getString(R.string.remove_ads_status_pref_key),
                AdUtil.PREMIUM_NOT_PURCHASED_STATUS) == AdUtil.PREMIUM_NOT_PURCHASED_STATUS;
    }

    public static boolean isPremium(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(
                context.getString(R.string.remove_ads_status_pref_key),
                AdUtil.PREMIUM_NOT_PURCHASED_STATUS) == AdUtil.PREMIUM_PURCHASED_STATUS;
    }

}
