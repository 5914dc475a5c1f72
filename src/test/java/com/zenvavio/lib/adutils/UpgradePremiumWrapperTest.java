/*
 * Checks that UpgradePremiumWrapper asks the billing service for purchases and, once the
 * remove-ads SKU is among them, marks the app premium and hides the ad frame through
 * StandardUpgradePremiumListener. Robolectric binds the billing intent to a local
 * UnpaidBillingService whose purchases the test records. Each check starts a new wrapper and polls
 * the main looper for its result.
 */
package com.zenvavio.lib.adutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.UnpaidBillingService;
import com.zenvavio.lib.adutils.listener.StandardUpgradePremiumListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradePremiumWrapperTest {

    @Test
    public void purchaseOfTheSkuFoundByTheBillingServiceMakesThePremium() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UnpaidBillingService billing = new UnpaidBillingService();
        // Robolectric matches the bind on this action and package, so both must equal the intent
        // the wrapper uses.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        View adFrame = new View(activity);

        checkPurchases(activity, adFrame);
        assertFalse(PremiumUtil.isPremium(activity));
        assertEquals(View.VISIBLE, adFrame.getVisibility());

        // From here on, getPurchases lists this SKU.
        billing.recordPurchase(activity.getString(R.string.remove_ads_sku));
        checkPurchases(activity, adFrame);
        assertTrue(PremiumUtil.isPremium(activity));
        assertEquals(View.GONE, adFrame.getVisibility());
    }

    /** Starts the wrapper and waits for its purchase check thread to report back on the main thread. */
    private static void checkPurchases(AppCompatActivity activity, View adFrame) throws InterruptedException {
        new UpgradePremiumWrapper(activity, new StandardUpgradePremiumListener(activity, adFrame)).init();
        // At most 50 rounds of 20 ms, about one second; the loop ends early once the frame hides,
        // so the unpaid check waits the full second.
        for (int i = 0; i < 50 && adFrame.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
