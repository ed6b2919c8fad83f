package com.braleno.sdk.errors;

public class AdNotReadyException extends AdException {
    public AdNotReadyException() {
    }

    public AdNotReadyException(String message) {
        super(message);
    }

    public AdNotReadyException(Throwable cause) {
        super(cause);
    }
}
