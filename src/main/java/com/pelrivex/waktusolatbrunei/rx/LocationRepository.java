// SKELETON: placeholder so the whole app compiles; replaced by the real class (issue 7).
package com.pelrivex.waktusolatbrunei.rx;

import android.content.Context;
import android.location.Location;

import rx.Observable;

public class LocationRepository {
    public LocationRepository(Context context, HiddenPreferences hiddenPreferences) {
    }

    public Observable<Location> getLocation(boolean force) {
        return Observable.empty();
    }
}
