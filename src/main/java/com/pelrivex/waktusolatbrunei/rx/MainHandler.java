package com.pelrivex.waktusolatbrunei.rx;

import android.location.Address;
import android.location.Location;

/**
 * Hears what MainDelegate finds: the location, then the location with its address, or the error
 * that ended the search.
 */
public interface MainHandler {
    void handleError(Throwable e);

    void handleLocation(Location location);

    /**
     * This comes after handleLocation(Location), and only when an address was found.
     */
    void handleLocation(Location location, Address address);
}
