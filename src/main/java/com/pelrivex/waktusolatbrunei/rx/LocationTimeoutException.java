/*
 * Unchecked exception with no fields and only the default constructor.
 */
package com.pelrivex.waktusolatbrunei.rx;

public class LocationTimeoutException extends RuntimeException {

}
