/*
 * Hosts the reminder settings screen and provides static readers for per-prayer reminder timing
 * and ringtone. onCreate sets up the toolbar and header and adds a PrefReminderFragment only on a
 * fresh start. Keys are built from the prayer name, and the timing default of 5 applies only to
 * the exact lowercase names tested in getReminderValue.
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

/**
 * Reminder settings page.
 */
public class PrefsReminder extends BaseCompatActivity {

	private Button btnBack;
	Context ctx=null;
	private CollapsingToolbarLayout collapsingToolbarLayout;

	@Override
	protected void updateAds(boolean remove_ads) {
	}

	public void onBackClick(final View view) {
	    finish();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders);
        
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
    	collapsingToolbarLayout.setTitle(getString(R.string.title_activity_reminders));
    	collapsingToolbarLayout.setExpandedTitleTypeface(thruster);

    	// Disable collapsing toolbar on click to listener
        collapsingToolbarLayout.setOnClickListener(null);
    	
        // A recreated screen keeps its restored fragment, so a picker result still reaches it.
        if (savedInstanceState == null) {
            Fragment frag = new PrefReminderFragment();
            // Tagged so the fragment can be found later
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag, "hantu")
                    .commit();
        }
        
    }

    // reminder
    public static int getReminderValue(Context context,String nama_solat){
        // The default is "5" for the five names tested below and "0" for any other. So "subuh"
        // with no stored value gives 5, and any other unset name gives 0.
        String reminderTiming = "0";
        if (nama_solat.equals("subuh") || nama_solat.equals("zohor") || nama_solat.equals("asar")
                || nama_solat.equals("maghrib") || nama_solat.equals("isya")) {
            reminderTiming = "5";
        }
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        // If the read throws, for instance because a non-string value is stored under the key, the
        // exception is swallowed and the default stands.
        try {
            reminderTiming = SP.getString("reminder_" + nama_solat, reminderTiming);
        } catch (Exception e) {

        }
        // Parsing is outside the try, so a stored empty or non-numeric string throws
        // NumberFormatException to the caller.
        return Integer.parseInt(reminderTiming);
    }
    
    /**
     * Returns the stored ringtone URI string, for example under "isya_reminder_ringtone_uri", or
     * an empty string when none is stored.
     */
    public static String getRingtonePath(Context context,String nama_solat) {
	    return PreferenceManager.getDefaultSharedPreferences(context).
	    		getString(nama_solat+"_reminder_ringtone_uri", "");
	}

    /**
     * Returns the ringtone's display title, or "Default" when unset. It is kept under a "_desc"
     * key beside the URI key.
     */
    public static String getRingtoneTitle(Context context,String nama_solat) {
	    return PreferenceManager.getDefaultSharedPreferences(context).
	    		getString(nama_solat+"_reminder_ringtone_desc", "Default");
	}
}
