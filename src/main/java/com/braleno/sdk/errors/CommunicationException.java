package com.braleno.sdk.errors;

public class CommunicationException extends AdException {
    public CommunicationException() {
    }

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
