/*
 * Reads the current network operator name once when constructed, uppercases it, and flags carrier
 * billing for exactly three recognised names. getReminderMessage returns a fixed message for each
 * of those names and an empty string for any other. It is Serializable so that
 * UpgradePremiumWrapper can pass it to the reminder dialog in a Bundle.
 */
package com.zenvavio.lib.adutils.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

public class NetworkOperator implements Serializable {
    private String name;
    /**
     * Stays false unless the constructor matches a name; the setter can override it.
     */
    private boolean hasCarrierBilling = false;

    public NetworkOperator(Context context) {
        TelephonyManager tManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        name = tManager.getNetworkOperatorName();
        if (name != null) {
            // Uppercasing makes the match ignore case, so a lowercase reported name still matches
            // its uppercase entry.
            name = name.toUpperCase();
            if (name.equals("TELKOMSEL") || name.equals("INDOSAT") || name.equals("XL")) {
                hasCarrierBilling = true;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getReminderMessage() {
        // Compares against the stored name as it stands, so a name given to setName must already
        // be uppercase to match.
        if (name.equals("TELKOMSEL")) {
            return "Gunakan pulsa Telkomsel Anda untuk menghilangkan iklan. Caranya lihat di sini http://www.telkomsel.com/googleplay";
        } else if (name.equals("INDOSAT")) {
            return "Gunakan pulsa Indosat Anda untuk menghilangkan iklan. Caranya lihat di sini http://indosat.com/id/personal/hiburan-asik/carrier-billing";
        } else if (name.equals("XL")) {
            return "Gunakan pulsa XL Anda untuk menghilangkan iklan. Caranya lihat di sini http://www.xl.co.id/id/yang-baru/promosi/google-carrier-billing";
        } else {
            return "";
        }
    }

    public boolean isHasCarrierBilling() {
        return hasCarrierBilling;
    }

    public void setHasCarrierBilling(boolean hasCarrierBilling) {
        this.hasCarrierBilling = hasCarrierBilling;
    }

    /**
     * Does not recompute hasCarrierBilling; set that separately.
     */
    public void setName(String name) {
        this.name = name;
    }
}
