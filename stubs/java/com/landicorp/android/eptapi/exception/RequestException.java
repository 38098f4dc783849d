package com.landicorp.android.eptapi.exception;

/**
 * Stand-in for the Landi POS SDK's RequestException (a request the device could not carry out).
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
