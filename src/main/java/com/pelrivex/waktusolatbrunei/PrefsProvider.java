package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Calculation provider settings screen; it reuses the activity_settings layout.
 */
public class PrefsProvider extends BaseCompatActivity {

	private CollapsingToolbarLayout collapsingToolbarLayout;

	@Override
	protected void updateAds(boolean remove_ads) {
	}

	/**
	 * The chosen provider, one of the R.string.key_* values that PrefProviderFragment and
	 * CariMasjidConstants store under key_provider_selected; empty until one is stored.
	 */
	public static String getProviderValue(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getString("key_provider_selected", "");
	}

	public void onBackClick(final View view) {
	    finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the Up button
        if(getSupportActionBar()!= null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        }

    	if (toolbar != null) {
    		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(final View v) {
    		    	onBackPressed();
    		    }
    		});
    	}

        Typeface kaisei = Typeface.createFromAsset(getAssets(),
          "fonts/thruster.ttf");
    	// Set custom font
    	collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_provider));
    	collapsingToolbarLayout.setExpandedTitleTypeface(kaisei);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);

        Fragment frag = new PrefProviderFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
                .commit();
    }
}
