package com.zenvavio.lib.adutils.listener;

import android.view.View;

import androidx.appcompat.app.ActionBarActivity;

public class StandardUpgradePremiumListener implements UpgradePremiumListener {
    private ActionBarActivity actionBarActivity;
    private View adFrame;

    public StandardUpgradePremiumListener(ActionBarActivity actionBarActivity, View adFrame) {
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
