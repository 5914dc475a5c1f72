/*
 * Hosts the notification settings screen and offers static readers for notification type, sound
 * and the alarm-clock option. onCreate reuses the activity_settings layout with the notifications
 * title and places a PrefNotificationFragment into content_frame. The two int getters read a
 * string under a resource-named key, retry a literal key if that read throws, then parse the
 * result. Both default to 1.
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

public class PrefsNotification extends BaseCompatActivity {

	private Button btnBack;
	/**
	 * A static field holding the application context assigned in onCreate. The getters use the
	 * context passed to them.
	 */
	static Context ctx;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	
	@Override
	protected void updateAds(boolean remove_ads) {
	}

	/**
	 * Defaults to true when the key is unset.
	 */
	public static boolean isAlarmClockNotification(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx)
	            .getBoolean(ctx.getString(R.string.preference_noti_alarm), true); 
	}
	
	public static int getNotiType(Context ctx) {
		String noti_type="";
		SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(ctx);
	    try {
	    	noti_type = SP.getString(ctx.getString(R.string.preference_noti_type), "1");
	    } catch(Exception ex) {
	    	noti_type = SP.getString("preference_noti_type", "1"); // bekas
	    }
	    // An unset key gives "1" and so 1. A stored empty or non-numeric string makes parseInt
	    // throw NumberFormatException.
	    return Integer.parseInt(noti_type);
	}

	
	public static int getNotiSound(Context ctx) {
		String noti_sound="";
		SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(ctx);
	    try {
	    	noti_sound = SP.getString(ctx.getString(R.string.preference_noti_sound), "1");
	    } catch(Exception ex) {
	    	noti_sound = SP.getString("preference_noti_sound", "1"); // bekas
	    }
	    // Follows the same rules as getNotiType: it defaults to 1 and is parsed from the stored
	    // string.
	    return Integer.parseInt(noti_sound);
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
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_notifications));
    	collapsingToolbarLayout.setExpandedTitleTypeface(thruster);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);
    	
        Fragment frag = new PrefNotificationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
                .commit();
        
    }

}
