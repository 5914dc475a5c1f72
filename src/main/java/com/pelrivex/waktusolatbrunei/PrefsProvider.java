package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

/**
 * Calculation provider settings screen; it reuses the activity_settings layout.
 */
public class PrefsProvider extends MenuScreenActivity {

	/**
	 * Left empty, so this screen never shows a banner, whatever the remote config says.
	 */
	@Override
	protected void updateAds(boolean remove_ads) {
	}

	/**
	 * The chosen provider, one of the R.string.key_* values that PrefProviderFragment and
	 * CariMasjidConstants store under key_provider_selected; empty until one is stored.
	 */
	public static String getProviderValue(Context ctx) {
	    // The correction keys include this value, e.g. correction_asar_<provider>_value.
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getString("key_provider_selected", "");
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings, getString(R.string.title_activity_provider));

        // replace, not add, so content_frame holds a single fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PrefProviderFragment())
                .commit();
    }
}
