package com.pelrivex.waktusolatbrunei.rx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes a location fix when the app starts (ACTION_STARTUP, sent by SolatMainActivity.createService
 * below API 26, where the GPS alarm comes only every 15 minutes) and hands it on through
 * LocationDetector, as GpsReceiver does.
 */
public class LocationService extends Service {

    private static final String ACTION_STARTUP = "com.pelrivex.waktusolatbrunei.LocationService.ACTION_STARTUP";

    private LocationDetector mDetector;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent, or none at all, does nothing.
        if (intent != null && ACTION_STARTUP.equals(intent.getAction())) {
            // A single detector is made per service instance and reused on each start.
            if (mDetector == null) {
                mDetector = new LocationDetector();
            }
            mDetector.run();
        }
        // The service is not restarted with an empty intent if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mDetector != null) {
            // The detector is told when the service ends.
            mDetector.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
