// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 8).
package com.pelrivex.waktusolatbrunei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
