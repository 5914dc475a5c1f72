package com.zenvavio.lib.adutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void exitInterstitialWaitsForTheUsageCountThenShowsOncePerPeriod() {
        Application app = RuntimeEnvironment.getApplication();

        launchAndExit(app);
        assertEquals(0, ShadowToast.shownToastCount());

        launchAndExit(app);
        // The second launch reaches the minimum of 2, so exiting shows one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        launchAndExit(app);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Each launch builds a fresh instance, so the usage count must persist outside it.
     */
    private static void launchAndExit(Application app) {
        InterstitialAds ads = new InterstitialAds.Builder().setContext(app)
                .setMinimumUsageCount(2).setPeriod(1).build();
        ads.init();
        ads.showOnExit();
    }
}
