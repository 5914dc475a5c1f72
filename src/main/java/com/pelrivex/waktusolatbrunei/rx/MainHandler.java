// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei.rx;

import android.location.Address;
import android.location.Location;

public interface MainHandler {
    void handleError(Throwable e);
    void handleLocation(Location location);
    void handleLocation(Location location, Address address);
}
