/*
 * Shows a help page about sujud sahwi from the app's bundled assets in a WebView, below a
 * collapsing toolbar whose expanded title uses a custom font. The toolbar's navigation button goes
 * back, and ads are shown when the base activity asks for them.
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

public class SahwiActivity extends BaseCompatActivity {

    Context ctx = null;
    private WebView browser;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Button btnBack;
    private TextView textLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sahwi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up button takes the same route as the system Back button.
                    onBackPressed();
                }
            });
        }

        // Typeface.createFromAsset throws if the font file is missing from assets.
        Typeface thruster = Typeface.createFromAsset(getAssets(), "fonts/thruster.ttf");

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.title_activity_sahwi));
        collapsingToolbarLayout.setExpandedTitleTypeface(thruster);
        collapsingToolbarLayout.setOnClickListener(null);

        browser = (WebView) findViewById(R.id.webViewSahwi);
        // JavaScript is enabled so that any scripts in the bundled page can run.
        browser.getSettings().setJavaScriptEnabled(true);

        ctx = this;
        browser.loadUrl("file:///android_asset/www/sujudsahwi.htm");

    }

    @Override
    protected void updateAds(boolean displayAds) {
        // Only shows ads; a false value leaves the current ad state unchanged.
        if (displayAds) {
            showAds();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
