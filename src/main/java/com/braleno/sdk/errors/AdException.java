package com.braleno.sdk.errors;

/**
 * Base of the SDK's own errors; BaseAd maps its subclasses to AMError.
 */
public class AdException extends Exception {
    public AdException() {
    }

    public AdException(String message) {
        super(message);
    }

    public AdException(Throwable cause) {
        super(cause);
    }
}
