/*
 * Unchecked exception with no message that only records the integer code handed to its
 * constructor.
 */
package com.pelrivex.waktusolatbrunei.rx;

public class ConnectionSuspendedException extends RuntimeException {
    private int mErrorCode;

    public ConnectionSuspendedException(int errorCode) {
        super();

        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
