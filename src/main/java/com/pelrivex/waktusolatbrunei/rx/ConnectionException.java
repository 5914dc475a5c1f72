/*
 * Unchecked exception that pairs a message with the Google API ConnectionResult it was built with,
 * so a catcher can inspect the failure.
 */
package com.pelrivex.waktusolatbrunei.rx;

import com.google.android.gms.common.ConnectionResult;

public class ConnectionException extends RuntimeException {
    private ConnectionResult mConnectionResult;

    public ConnectionException(String message, ConnectionResult connectionResult) {
        super(message);

        mConnectionResult = connectionResult;
    }

    public ConnectionResult getConnectionResult() {
        return mConnectionResult;
    }
}
