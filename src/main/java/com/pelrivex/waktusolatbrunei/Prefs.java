/*
 * Hosts the prayer-alert settings screen and offers static readers for per-prayer settings.
 * onCreate installs the toolbar, sets the collapsing header's title and font, then places a
 * PrefFragment into content_frame. Each static getter reads the default SharedPreferences under a
 * key built from the prayer name, so the same name must be used wherever a value is written and
 * read. A key that was never written yields that getter's default.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

@SuppressWarnings("deprecation")
public class Prefs extends BaseCompatActivity {

	private Button btnBack;
	Context ctx=null;
	private CollapsingToolbarLayout collapsingToolbarLayout;

	
	/**
	 * Finishes this activity. It takes a View so it can be bound as a layout click handler, which
	 * needs a public void method with one View parameter.
	 */
	public void onBackClick(final View view) {
	    finish();
	}
	
	@Override
	protected void updateAds(boolean remove_ads) {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        
        ctx=getApplicationContext();

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar(), which returns an action bar backed by this
        // toolbar only once the toolbar is installed here.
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
    		    	// Sends the toolbar navigation icon through normal back handling rather than
    		    	// the action bar's home menu item.
    		    	onBackPressed();
    		    }
    		});
    	}

        Typeface thruster = Typeface.createFromAsset(getAssets(),
          "fonts/thruster.ttf");
    	// Set custom font
    	collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_notifications));
    	collapsingToolbarLayout.setExpandedTitleTypeface(thruster);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);
    	
        Fragment frag = new PrefFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
                .commit();
        
    }

    // Display masjid
    public static boolean getDisplayMasjid(Context context,String nama_solat) {
        return PreferenceManager.
        		getDefaultSharedPreferences(context).getBoolean("preference_masjid_"+nama_solat+"_key", true);
    }
    
    // Muazzin
    public static String getMuazzin(Context context,String nama_solat) {
        return PreferenceManager.
        		getDefaultSharedPreferences(context).getString("preference_azan_"+nama_solat+"_muazzin_chk_key_value", "0");
    }
    
    // Jenis Azan
    public static String getAzanType(Context context,String nama_solat) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getString("preference_azan_"+nama_solat+"_type_key", "full_azan"); 
    }
    
    // azan on/off
    public static boolean getAzan(Context context, String nama_solat) {
        return PreferenceManager.
        		getDefaultSharedPreferences(context).getBoolean(nama_solat+"_key", true);
    }
    
    // azan vibration on/off
    public static boolean getAzanVibrate(Context context, String nama_solat) {
        return PreferenceManager.
        		getDefaultSharedPreferences(context).getBoolean(nama_solat+"_vibrate", true);
    }

    // azan notification on/off
    public static boolean getAzanNotification(Context context, String nama_solat) {
        return PreferenceManager.
        		getDefaultSharedPreferences(context).getBoolean(nama_solat+"_notification_key", true);
    }
    
    
}
