/*
 * Shows a collapsing-toolbar screen whose body is a WebView that loads a bundled HTML page from
 * the app's assets with JavaScript enabled. The toolbar's navigation icon and the back key both go
 * through onBackPressed. updateAds shows ads when given true and does nothing when given false.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DhuhaActivity extends BaseCompatActivity  {

	
	Context ctx = null;
	private Button btnBack;
	
	private CollapsingToolbarLayout collapsingToolbarLayout;
    private WebView browser; 
	private TextView textLogo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dhuha);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

		if (toolbar != null) {
            // Makes the toolbar's up arrow behave exactly like the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
        }

		// The font is loaded from assets and used only for the expanded title.
		Typeface font_logo = Typeface.createFromAsset(getAssets(), "fonts/thruster.ttf");
	    collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
	    collapsingToolbarLayout.setTitle(getString(R.string.title_activity_dhuha));
	    collapsingToolbarLayout.setExpandedTitleTypeface(font_logo);
	    collapsingToolbarLayout.setOnClickListener(null);

		browser = (WebView)findViewById(R.id.webViewDhuha);
		// JavaScript is enabled before loadUrl so that scripts in the local page run on first
		// load.
		browser.getSettings().setJavaScriptEnabled(true);

		ctx = this;
		browser.loadUrl("file:///android_asset/www/solatdhuha.htm");
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

    @Override
    protected void updateAds(boolean available){
        // false hides nothing here; only true leads to showAds.
        if (available){
            showAds();
        }
    }
}
