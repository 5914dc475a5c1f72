package com.pelrivex.waktusolatbrunei;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * A guide of the menu grid, the same kind of screen as DhuhaActivity and SahwiActivity: its page
 * from assets/www in a WebView under the collapsing toolbar with its title. Each guide names its
 * title and page.
 */
public abstract class GuideActivity extends MenuScreenActivity {

    private final int title;
    private final String page;

    /**
     * Subclasses pass these from a public no-argument constructor, which Android needs to create
     * an activity.
     */
    protected GuideActivity(int title, String page) {
        this.title = title;
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide, getString(title));

        WebView browser = (WebView) findViewById(R.id.webViewGuide);
        browser.loadUrl("file:///android_asset/www/" + page);
    }
}
