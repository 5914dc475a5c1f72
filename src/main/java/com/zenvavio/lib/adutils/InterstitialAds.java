/*
 * Decides once per launch whether an AppBrain interstitial may be shown, using a persisted launch
 * counter and the time the last interstitial was shown. The Builder supplies the context, the
 * minimum launch count and the minimum gap in days. init() must run before showOnExit(), because
 * init() bumps the counter, computes showInterstitial and initializes AppBrain only when it is
 * true. Without init(), showOnExit() does nothing. Both values live in the default
 * SharedPreferences.
 */
package com.zenvavio.lib.adutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A helper to display interstitial ad and calculate how many times a user uses
 * our app, how long is the period of the user generally performed and when was
 * the last time an interstitial ad showed to the user.
 */
public class InterstitialAds {
	private static final String TAG = "AdUtil";
	private static final String USAGE_COUNT_PREF_KEY = "INTERSTITIAL_USAGE_COUNT";
	private static final String INTERSTITIAL_LAST_SHOWN = "appbrain_last";

	public static final String CHOICE_AD_APPBRAIN = "APPBRAIN";
	public static final String CHOICE_AD_ADMOB = "ADMOB";

	private Context context;
	private long usageCount;
	private int interstitialDaysPeriod;
	/**
	 * With the Builder defaults of 0 for both count and period, an interstitial is allowed on
	 * every launch.
	 */
	private int minimumUsageCount = 0;

	private boolean showInterstitial = false;

	@SuppressWarnings("unused")
	private boolean interstitialLoaded = false;

	@SuppressWarnings("unused")
	private final String[] testDevices;

    @SuppressWarnings("unused")
	private InterstitialAd admobInterstitial;

	public InterstitialAds(Builder builder) {
		this.context = builder.context;
		this.interstitialDaysPeriod = builder.period;
		this.testDevices = builder.testDevices;
		this.minimumUsageCount = builder.minimumUsageCount;
	}

	/**
	 * showInterstitial is only ever set to true here; it starts false, so a failed check leaves it
	 * false.
	 */
	private void calculateShowInterstitial() {
		if (usageCount < minimumUsageCount) {
			showInterstitial = false;
			return;
		} else {
			Log.d(TAG, "USAGE COUNT MINIMUM REACHED " + usageCount);
		}

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A fresh install has no timestamp, so the first launch at or above the minimum count
		// qualifies at once.
		if (!pref.contains(INTERSTITIAL_LAST_SHOWN)) {
			/*
			 * simply indicate to show if the last interstitial shown is not
			 * saved/has no value
			 */
			showInterstitial = true;
		} else {
			long lastTime = pref.getLong(INTERSTITIAL_LAST_SHOWN, 0L);
			double nowTime = System.currentTimeMillis();

			// Truncates to whole days. With a period of 3, a gap of 2.9 days gives diff 2 and does
			// not qualify, while exactly 3.0 days does.
			int diff = (int) ((nowTime - lastTime) / 1000 / 60 / 60 / 24);

			if (diff >= interstitialDaysPeriod) {
				showInterstitial = true;
			}
		}
	}

	private void updateLastInterstitialShown(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putLong(INTERSTITIAL_LAST_SHOWN, System.currentTimeMillis());
		// apply() writes asynchronously, so a read straight after may still see the old timestamp
		// in memory-backed prefs only once committed.
		editor.apply();
	}

	public static class Builder {
		private Context context;
		private int minimumUsageCount;
		private int period;
		private String[] testDevices;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setMinimumUsageCount(int minimumUsageCount) {
			this.minimumUsageCount = minimumUsageCount;
			return this;
		}

		public Builder setPeriod(int period) {
			this.period = period;
			return this;
		}

		public Builder addTestDevices(String... testDevices) {
			this.testDevices = testDevices;
			return this;
		}

		public InterstitialAds build() {
			return new InterstitialAds(this);
		}
	}

	public void init() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		usageCount = pref.getLong(USAGE_COUNT_PREF_KEY, 0L);
		// The count includes the current launch, so the first run stores 1.
		usageCount++;
		pref.edit().putLong(USAGE_COUNT_PREF_KEY, usageCount).apply();

		calculateShowInterstitial();
		if (showInterstitial) {
			AppBrain.init(context);
		}
	}

	public void showOnExit() {
		if (showInterstitial) {
			// The timestamp is updated only when AppBrain reports that it actually showed the ad,
			// so a failed show leaves the next launch still eligible.
			if (AppBrain.getAds().showInterstitial(context)) {
				updateLastInterstitialShown(context);
			}
		}
	}

}
