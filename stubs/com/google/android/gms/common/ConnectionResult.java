// Stand-in for Play services' ConnectionResult: the outcome of a failed GoogleApiClient connection.
// The GoogleApiClient stand-in always connects, so nothing creates one here.
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
