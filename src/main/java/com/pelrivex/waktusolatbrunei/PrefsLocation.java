/*
 * Hosts the location settings screen and supplies static readers for location and time-correction
 * settings. onCreate sets up the toolbar and collapsing header, then puts a PrefLocationFragment
 * into content_frame. The correction getters first ask PrefsProvider for the current provider
 * value and fold it into the key, so each provider keeps its own minute, hour and daylight
 * corrections. The city getters chain two lookups, so a more specific key wins over the shared
 * "city_name" fallback.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class PrefsLocation extends BaseCompatActivity {

	private Button btnBack;
	Context ctx=null;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	
	@Override
	protected void updateAds(boolean remove_ads) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	

	public void onBackClick(final View view) {
	    finish();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        
        ctx=getApplicationContext();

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

        Typeface thruster = Typeface.createFromAsset(getAssets(),
          "fonts/thruster.ttf");
    	// Set custom font
    	collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_locations));
    	collapsingToolbarLayout.setExpandedTitleTypeface(thruster);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);
    	
        Fragment frag = new PrefLocationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
                .commit();
    }
    
    
    /**
     * The key joins the prayer and the provider: "asar" with provider value P gives
     * "correction_asar_P_value". Integer.parseInt turns a stored "-2" into -2 and an unset key
     * into 0, but an empty or non-numeric string throws NumberFormatException.
     */
    public static int getCorrectionMinute(Context context, String nama_solat) {
    	String provider = PrefsProvider.getProviderValue(context);
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
    			.getString("correction_"+nama_solat+"_"+provider+"_value", "0"));
    }
    
    /**
     * Holds one hour offset per provider rather than per prayer. Parsing follows the same rules as
     * getCorrectionMinute.
     */
    public static int getCorrectionHour(Context context) {
    	String provider = PrefsProvider.getProviderValue(context);
    	return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
    			.getString("correction_hour_"+provider+"_value", "0"));
    }
    
    /**
     * Returns the per-provider daylight correction as an int, or 0 when unset; a non-numeric
     * stored string throws NumberFormatException.
     */
    public static int getCorrectionDaylight(Context context) {
    	String provider = PrefsProvider.getProviderValue(context);
    	return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
    			.getString("correction_daylight_"+provider+"_value", "0"));
    }
    
    /**
     * Uses a literal key, unlike the getters below, which take their keys from string resources.
     * Defaults to false.
     */
    public static boolean getGps(Context context) {
	    return PreferenceManager.
	    		getDefaultSharedPreferences(context).getBoolean("preference_use_gps", false);
    }
    
    public static boolean getTravel(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).
	    		getBoolean(ctx.getString(R.string.preference_travel), false);
    }
    
    /**
     * Defaults to true, so automatic location stays on until the stored value is false.
     */
    public static boolean getAutoLocation(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).
	    		getBoolean(ctx.getString(R.string.preference_auto_location), true);
    }
    
    // Detail city name. Boleh ditukar by user
    public static boolean getDetailLocation(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).
	    		getBoolean(ctx.getString(R.string.preference_detail_location), true);
	}
    
    // Detail city name. Boleh ditukar by user
    public static void setDetailLocation(Context ctx, boolean value) {
    	PreferenceManager.getDefaultSharedPreferences(ctx).edit().
    		putBoolean(ctx.getString(R.string.preference_detail_location), value).apply();
    }
    
    /**
     * Returns "new_city_name" if present, otherwise "city_name", otherwise an empty string. The
     * inner getString runs on every call, even when the outer key exists.
     */
    public static String getCityDetail(Context ctx) {
    	SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(ctx);
    	return SP.getString("new_city_name", SP.getString("city_name", ""));
    }
    
    /**
     * Follows the same chain as getCityDetail but starts from "old_city_name", so the two results
     * can differ once either specific key is set.
     */
    public static String getCity(Context ctx) {
    	SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(ctx);
    	return SP.getString("old_city_name", SP.getString("city_name", ""));
    }
    
    
}
