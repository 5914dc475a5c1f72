package com.pelrivex.waktusolatbrunei;

import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A screen the menu grid opens (and the tazkirah's detail): its layout under the collapsing toolbar
 * that shows its title, whose arrow goes back, set up as DhuhaActivity and SahwiActivity set up
 * theirs; a banner when the remote config has ads.
 */
public abstract class MenuScreenActivity extends BaseCompatActivity {

    /**
     * The layout must include collapsing_app_bar (toolbar and collapsing_toolbar).
     */
    protected void setContentView(int layoutResID, CharSequence title) {
        // Runs first, so the findViewById calls below find the toolbar.
        setContentView(layoutResID);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls, which then act on this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The arrow goes back the same way as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(title);
        // Only the expanded title uses this font; the collapsed one keeps the toolbar's own.
        collapsingToolbarLayout.setExpandedTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/thruster.ttf"));
    }

    @Override
    protected void updateAds(boolean haveAds) {
        // false leaves the banner as it is.
        if (haveAds) {
            showAds();
        }
    }
}
