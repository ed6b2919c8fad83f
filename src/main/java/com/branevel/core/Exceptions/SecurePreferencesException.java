package com.branevel.core.Exceptions;

public class SecurePreferencesException extends RuntimeException {

    public SecurePreferencesException(String message) {
        super(message);
    }

    public SecurePreferencesException(Throwable cause) {
        super(cause);
    }
}
