package com.zenvavio.lib.adutils.listener;

/**
 * Told by UpgradePremiumWrapper when the remove-ads purchase is found or completed.
 */
public interface UpgradePremiumListener {
    /**
     * This is called both when an earlier purchase is found and when a new one completes.
     */
    void onPurchased();
}
