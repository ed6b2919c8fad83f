package com.braleno.sdk.errors;

public class AdViewMissingError extends AdError2 {
    public AdViewMissingError() {
    }

    public AdViewMissingError(String message) {
        super(message);
    }

    public AdViewMissingError(Throwable cause) {
        super(cause);
    }
}
