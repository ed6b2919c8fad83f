package com.braleno.sdk.errors;

public class NoViewError extends AdError2 {
    public NoViewError() {
    }

    public NoViewError(String message) {
        super(message);
    }

    public NoViewError(Throwable cause) {
        super(cause);
    }
}
