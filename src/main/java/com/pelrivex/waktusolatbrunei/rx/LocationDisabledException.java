/*
 * Unchecked exception for unavailable location that may hold a Google API Status; hasStatus
 * reports whether one was supplied.
 */
package com.pelrivex.waktusolatbrunei.rx;

import com.google.android.gms.common.api.Status;

public class LocationDisabledException extends RuntimeException {

    private Status mStatus;

    /**
     * Package-private, so only classes in this package can create it; the status stays null.
     */
    LocationDisabledException () {
        super();
    }

    LocationDisabledException(Status status) {
        super();

        mStatus = status;
    }

    public boolean hasStatus() {
        return mStatus != null;
    }

    public Status getStatus() {
        return mStatus;
    }

}
