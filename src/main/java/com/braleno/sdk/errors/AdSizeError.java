package com.braleno.sdk.errors;

public class AdSizeError extends AdError2 {
    public AdSizeError() {
    }

    public AdSizeError(String message) {
        super(message);
    }

    public AdSizeError(Throwable cause) {
        super(cause);
    }
}
