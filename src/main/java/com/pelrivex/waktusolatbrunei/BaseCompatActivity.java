/*
 * Common base for activities that report screen views to several analytics services and decide
 * whether to show ads. onCreate sets up the trackers, a remote-config instance with local defaults
 * and an interstitial ad, then fetches the config. Whether that fetch succeeds or fails, the
 * boolean "have_ads" is passed to the subclass's updateAds. Subclasses call showAds to load a
 * banner into their ll_ads container, plus the interstitial, which is gated by a per-day date
 * stored in preferences. Each resume and pause notifies the analytics services.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.comscore.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseCompatActivity extends AppCompatActivity {

    protected PublisherAdView mPublisherAdView;
    protected PublisherAdRequest mAdRequest;
    protected LinearLayout llAds;
    protected int selectedTheme = -1;
    private Context appContext;

    //google analytics
    protected Tracker mTracker;
    //firebase analytics
    protected FirebaseAnalytics mFirebaseAnalytics;
    private PublisherInterstitialAd mPublisherIntersitialAd;
    private SharedPreferences mSettings;
    /**
     * Read only once, in onCreate. The interstitial's load listener sets the stored preference to
     * true but does not change this field.
     */
    private boolean adsShown;
    private static final String KEY_ADS = "have_ads";
    private static final String PREF_ADS_SHOWN = "ads_shown";
    /**
     * Day on which the last interstitial loaded, in dd-MM-yyyy form.
     */
    private static final String PREF_ADS_LAST = "ads_last_view";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        adsShown = mSettings.getBoolean(PREF_ADS_SHOWN, false);
        //google analytics
        WaktuSolatApp application = (WaktuSolatApp) getApplication();
        mTracker = application.getDefaultTracker();

        //firebase analytics
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //firebase remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        //END OF firebase remote config

        mAdRequest = new PublisherAdRequest.Builder().build();

        mPublisherIntersitialAd = new PublisherInterstitialAd(this);
        String intersitialAdUnitID = getResources().getString(R.string.interstitial_ad_unit_id);
        mPublisherIntersitialAd.setAdUnitId(intersitialAdUnitID);
        // The interstitial is shown as soon as it loads, after storing the shown flag and today's
        // date, so isNextDay returns false for the rest of that day.
        mPublisherIntersitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mSettings.edit().putBoolean(PREF_ADS_SHOWN, true).apply();
                mSettings.edit().putString(PREF_ADS_LAST, getDateString()).apply();
                mPublisherIntersitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        // The application context is kept for the network check and Lotame sync in onResume.
        appContext = application.getApplicationContext();
        fetchAdsConfig();

        ThemeManager.onActivityCreateSetTheme(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One try covers all the services, so an exception in an earlier call skips the later
        // ones.
        try {
            //google analytics
            mTracker.setScreenName(getClass().getName());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            //comscore Analytics
            Analytics.notifyEnterForeground();

            //firebase analytics
            mFirebaseAnalytics.setCurrentScreen(this, getClass().getName(), null /* class override */);

            //Lotame analytics
            if (CariMasjidConstants.isNetworkAvailable(appContext)) {
                CommunicationUtil.syncSectionLotame(getClass().getName(), appContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //comscore Analytics
        try {
            Analytics.notifyExitForeground();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //end of comscore Analytics

    }

    /**
     * Called with the remote "have_ads" value after each fetch attempt; subclasses decide what to
     * show or hide.
     */
    protected abstract void updateAds(boolean haveAds);

    /**
     * 3600 seconds, so a fetch within an hour of the last one may be answered from cache.
     * Developer mode would set it to 0, but onCreate configures developer mode off.
     */
    private long cacheExpiration = 3600; // 1 hour in seconds.
    private void fetchAdsConfig() {
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            // On failure the failure listener below updates the ads instead, from
                            // the last activated or default value from remote_config_defaults.
                            updateAds(mFirebaseRemoteConfig.getBoolean(KEY_ADS));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        updateAds(mFirebaseRemoteConfig.getBoolean(KEY_ADS));
                    }
                });
    }
    protected void showAds() {

        // Loads the interstitial only when the stored last-view day differs from today and the
        // shown flag read in onCreate is false.
        if (isNextDay() && !adsShown) {
            mPublisherIntersitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
        try {
            // The container stays hidden until the banner actually loads. If the layout has no
            // ll_ads, the exception lands in the outer catch and only a debug line is logged.
            llAds = (LinearLayout) findViewById(R.id.ll_ads);
            llAds.setVisibility(View.GONE);
            try {
                mPublisherAdView = new PublisherAdView(this);
                mPublisherAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        llAds.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        llAds.setVisibility(View.VISIBLE);
                    }
                });
                String bannerAdsUnitId = getResources().getString(R.string.banner_ad_unit_id);
                mPublisherAdView.setAdSizes(AdSize.BANNER);
                mPublisherAdView.setAdUnitId(bannerAdsUnitId);

                llAds.addView(mPublisherAdView);
                llAds.bringChildToFront(llAds.findViewById(mPublisherAdView.getId()));

                mPublisherAdView.loadAd(mAdRequest);
            } catch (Exception e) {
                e.printStackTrace();
                llAds.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.d("Banner Ads", "No Container");
        }
    }

    private boolean isNextDay() {
        // The default date never matches today, so with no stored view this returns true.
        String lastView = mSettings.getString(PREF_ADS_LAST, "01-01-1970");
        return !lastView.equals(getDateString());
    }

    private String getDateString() {
        Date date = new Date();
        // Locale.ENGLISH keeps the digits and format fixed, so the stored and current strings
        // match on the same day whatever the device locale.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
    }
}
