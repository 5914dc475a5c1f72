// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.location.Address;
import android.location.Location;

public class LocationBroadcastSingapore {
    public void getLocation(Address address, Location loc, final Context context) {
    }
}
