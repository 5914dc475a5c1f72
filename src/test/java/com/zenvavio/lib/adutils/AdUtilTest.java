/*
 * Checks under Robolectric that AdUtil.setupAd makes a hidden frame visible and fills it with a
 * "LOADING AD" text placeholder followed by the AdView it returns.
 */
package com.zenvavio.lib.adutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    @Test
    public void bannerGoesIntoTheFrameAboveItsLoadingPlaceholder() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(app);
        // Starting GONE proves that setupAd itself shows the frame.
        frame.setVisibility(View.GONE);

        AdView adView = AdUtil.setupAd(app, "unit", frame);

        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(2, frame.getChildCount());
        assertEquals("LOADING AD", ((TextView) frame.getChildAt(0)).getText().toString());
        // Identity, not equality: the last child must be the returned view, which a FrameLayout
        // draws over the placeholder.
        assertTrue(frame.getChildAt(1) == adView);
    }
}
