// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
