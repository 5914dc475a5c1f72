/*
 * Default reaction to a purchase. It invalidates the activity's options menu so that
 * onCreateOptionsMenu runs again, and it hides the ad view if one was given. UpgradePremiumWrapper
 * calls it on the main thread.
 */
package com.zenvavio.lib.adutils.listener;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class StandardUpgradePremiumListener implements UpgradePremiumListener {
    private AppCompatActivity actionBarActivity;
    private View adFrame;

    public StandardUpgradePremiumListener(AppCompatActivity actionBarActivity, View adFrame) {
        this.actionBarActivity = actionBarActivity;
        this.adFrame = adFrame;
    }

    @Override
    public void onPurchased() {
        actionBarActivity.invalidateOptionsMenu();
        //Hide ad frame
        if (adFrame != null) {
            adFrame.setVisibility(View.GONE);
        }
    }
}
