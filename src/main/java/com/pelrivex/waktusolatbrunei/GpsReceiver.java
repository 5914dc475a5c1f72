package com.pelrivex.waktusolatbrunei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrivex.waktusolatbrunei.rx.LocationDetector;

/**
 * Receives the repeating startGps alarm (SolatMainActivity.createService, BootReceiver). While
 * automatic location is on, LocationDetector takes a fix and hands it on to its zone.
 */
public class GpsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. This receiver does not check the automatic location setting
        // itself.
        if ("com.pelrivex.waktusolatbrunei.startGps".equals(intent.getAction())) {
            new LocationDetector().run();
        }
    }
}
