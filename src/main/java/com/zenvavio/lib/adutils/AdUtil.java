/*
 * Builds a smart-banner ad view inside a caller-supplied FrameLayout and starts loading it,
 * optionally stacking a white "LOADING AD" placeholder behind it. The placeholder and the layout
 * are both handed to AdmobListener, so any later changes to them happen in that listener. The
 * two-argument overload always shows the placeholder and adds no extra test devices.
 * setupAdIfNotSmallScreen first finds the container in the activity and skips small screens. The
 * premium status constants are the int values PremiumUtil compares against the stored remove-ads
 * preference.
 */
package com.zenvavio.lib.adutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenvavio.lib.adutils.listener.AdmobListener;

public class AdUtil {

    public static final String TAG = "AdUtil::";
    public static final int REMOVE_ADS_REQUEST_CODE = 2344;
    /**
     * Stored as an int under the remove-ads preference key; PremiumUtil treats a missing key as
     * PREMIUM_NOT_PURCHASED_STATUS.
     */
    public static final int PREMIUM_PURCHASED_STATUS = 2231;
    public static final int PREMIUM_NOT_PURCHASED_STATUS = 1159;
    public static final String PREFIX = "AdUtil::";

	/**
	 * Display Admob ad in the given layout.
	 * 
	 * @param showLoading
	 *            a flag whether to show or not ad loading status in a
	 *            {@link TextView}
	 */
	public static AdView setupAd(final Context context, final String unitId,
			FrameLayout layout, boolean showLoading, final String... testDevices) {

		// check sdk version
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// Callers must handle a null result: nothing is added and the layout's visibility is
			// left unchanged.
			return null;
		}
        layout.setVisibility(View.VISIBLE);

		// Density is pixels per dp, so the placeholder height is about 50 dp in pixels. For
		// example, density 2.0 gives 0.5 + 100 = 100.5, which becomes 150.75 on a large or xlarge
		// screen and is cast down to 150 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isXLargeScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		// large screens get a 1.5x taller loading placeholder
		int adHeight = (int) ((isLargeScreen || isXLargeScreen ? 1.5f : 1.0f) * (0.5f + 50 * scale));

		TextView adLoading = null;
		if (showLoading) {
			adLoading = new TextView(context);
			adLoading.setText("LOADING AD");
            adLoading.setTextColor(context.getResources().getColor(android.R.color.black));
            adLoading.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			adLoading.setGravity(Gravity.CENTER);

			// The fixed height keeps the placeholder visible before the ad has any measured size.
			FrameLayout.LayoutParams adLoadingLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, adHeight);

			layout.addView(adLoading, adLoadingLayoutParams);
		}

		AdView adView = new AdView(context);
		adView.setAdUnitId(unitId);
		// A smart banner's size depends on the device's screen width, which is why the ad uses
		// WRAP_CONTENT height below.
		adView.setAdSize(AdSize.SMART_BANNER);

		// adLoading is null when showLoading is false, so the listener receives either a
		// placeholder or null.
		adView.setAdListener(new AdmobListener(layout, adLoading));

		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// The ad view is added after the placeholder, so in the FrameLayout it draws on top of it.
		layout.addView(adView, adLayoutParams);

		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adBuilder.addTestDevice(
				"1941764D005A52D5B96CE963C69799C0").
				addTestDevice(
						"D6C06CBA091AD605A419F7C99513E2CB").
				addTestDevice(
						"AF20AB1258036D5198F78FCBA375A58E").
				addTestDevice(
						"B6356008E1EF88641694867BD31A0976").
				addTestDevice(
						"974538E567B11D844B55409B3B0FC20E").
				addTestDevice(
						"997858BB6D3D99EE9AF86622A58B7E27").
				addTestDevice(
						"7B9684006AF2EA38ADE3F03EAD87BDBE").
				addTestDevice(
						"DCC6D476E0701F7724238ED03209A7ED").
				addTestDevice(
						"17E43E09F5586C7D4B8DD1A47BEDB42D").
				addTestDevice(
						"C2C2CE6623814E23A38048C85FC521C1").
				addTestDevice(
						"CA65F1863F3CB9E17964DDE550E92CA9").
				addTestDevice(
						"B9D734CA77E80409747E1FA8FA4C367F").
				addTestDevice(
						"DB91CB109FDAD9553648D14F32265C62");

		// A varargs call with no arguments passes an empty array rather than null, so this check
		// only matters when null is passed explicitly.
		if (testDevices != null) {
			for (int i = 0; i < testDevices.length; i++) {
				adBuilder.addTestDevice(testDevices[i]);
			}
		}

		AdRequest adRequest = adBuilder.build();

		adView.loadAd(adRequest);

		return adView;
	}

	public static AdView setupAd(final Context context, final String unitId,
			FrameLayout layout) {
		// Passes no varargs, so only the fixed test device list applies.
		return setupAd(context, unitId, layout, true);
	}

	/**
	 * Method to get ad by automatically check whether the phone is not a small
	 * screen.
	 */
	public static AdView setupAdIfNotSmallScreen(final Activity activity,
			int adContainerId, final String unitId, String... testDevices) {
		// The id must resolve to a FrameLayout in the activity's current content view, or the cast
		// fails.
		FrameLayout frameLayout = (FrameLayout) activity
				.findViewById(adContainerId);

		// Only SMALL is excluded; normal, large, xlarge and undefined sizes all get an ad.
		boolean isSmallScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

		if (!isSmallScreen) {
			return setupAd(activity, unitId, frameLayout, true, testDevices);
		}

		return null;
	}

}
