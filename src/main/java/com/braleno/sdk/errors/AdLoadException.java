package com.braleno.sdk.errors;

public class AdLoadException extends AdException {
    public AdLoadException() {
    }

    public AdLoadException(String message) {
        super(message);
    }

    public AdLoadException(Throwable cause) {
        super(cause);
    }
}
