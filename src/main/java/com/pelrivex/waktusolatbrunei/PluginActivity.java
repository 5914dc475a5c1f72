package com.pelrivex.waktusolatbrunei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's plugins (packages com.pelrivex.waktusolat.plugins...) that the server lists, shown as
 * PhotoActivity shows the cards; a tap opens an installed plugin, else its store page.
 */
public class PluginActivity extends PhotoActivity {

    public PluginActivity() {
        super(R.string.title_activity_plugin);
    }

    @Override
    protected void getItems(CommunicationUtil.ListListener<PhotoItem> listener) {
        CommunicationUtil.getPlugins(this, listener);
    }

    /**
     * A plugin's link is its store page, market://details?id=<package>.
     */
    @Override
    protected void open(PhotoItem item) {
        String packageName = Uri.parse(item.getLink()).getQueryParameter("id");
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the plugin is not installed, so the store link itself is opened.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
