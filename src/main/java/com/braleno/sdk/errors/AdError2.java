package com.braleno.sdk.errors;

public class AdError2 extends AdException {
    public AdError2() {
    }

    public AdError2(String message) {
        super(message);
    }

    public AdError2(Throwable cause) {
        super(cause);
    }
}
