package com.branevel.core.util;

public class SerializeException extends Exception {

    public SerializeException(String message) {
        super(message);
    }

    public SerializeException(Throwable cause) {
        super(cause);
    }
}
