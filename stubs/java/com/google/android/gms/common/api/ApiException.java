package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API failure.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        // Google's takes a Status with a code; this takes only a message.
        super(message);
    }
}
