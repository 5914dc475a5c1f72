/*
 * Hosts the general settings screen and supplies static readers for display options: night mode,
 * 24-hour time, Hijri sync and offset, anticlockwise display and theme. onCreate sets up the
 * toolbar and header and places a PrefMenuFragment into content_frame. The three int getters share
 * one pattern. Each reads a string under a key named by a string resource, falls back to a literal
 * key if that read throws, then parses the result as an int.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class PrefsMenu extends BaseCompatActivity {

	private Button btnBack;
	/**
	 * Static, so it holds the application context assigned by the latest onCreate and is null
	 * before any instance is created. The static getters use the context passed to them instead.
	 */
	static Context ctx;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	
	@Override
	protected void updateAds(boolean remove_ads) {
	}
	
	public static int nightMode(Context ctx) {
		String nightMode="0";
		SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(ctx);
	    try {
	    	nightMode = SP.getString(ctx.getString(R.string.preference_night_mode), "0");
	    } catch(Exception ex) {
	    	nightMode = SP.getString("preference_night_mode", "0"); // bekas
	    }
	    // An unset key gives "0" and so 0. A stored empty or non-numeric string makes parseInt
	    // throw NumberFormatException, since no empty check is made here.
	    return Integer.parseInt(nightMode);
	}

	public static boolean is24jam(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_use_24jam), false);
	}
	
	public static boolean isSyncHijri(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_sync_hijri), true);
	}

	public static boolean isAntiClock(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_use_anticlock), false);
	}
	
	public static int getHijriOffset(Context ctx) {
		String hijri_offset="0";
		SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(ctx);
	    try {
	    	hijri_offset = SP.getString(ctx.getString(R.string.preference_hijri_offset), "0");
	    } catch(Exception ex) {
	    	hijri_offset = SP.getString("preference_hijri_offset", "0"); // bekas
	    }
	   // Turns a stored empty string into "0" before parsing, so it yields 0. A stored "-1" still
	   // parses to -1 and "1" to 1.
	   if(TextUtils.isEmpty(hijri_offset)) hijri_offset ="0";
	   
	   return Integer.parseInt(hijri_offset);
	}

	public static int getTheme(Context ctx) {
		String cg_SiriThemeColor="0";
		SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(ctx);
	    try {
	    	cg_SiriThemeColor = SP.getString(ctx.getString(R.string.preference_theme_new), "0");
	    } catch(Exception ex) {
	    	cg_SiriThemeColor = SP.getString("preference_theme_new", "0"); // bekas
	    }
	    // Returns the stored theme index as an int, so "2" gives 2. An unset key gives 0, and a
	    // non-numeric string throws NumberFormatException.
	    return Integer.parseInt(cg_SiriThemeColor);
	}

	public void onBackClick(final View view) {
	    finish();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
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
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_settings));
    	collapsingToolbarLayout.setExpandedTitleTypeface(thruster);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);
    	
        Fragment frag = new PrefMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
                .commit();
        
        
        
    }
    
    
}
