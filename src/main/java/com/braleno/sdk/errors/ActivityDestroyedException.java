package com.braleno.sdk.errors;

public class ActivityDestroyedException extends AdException {
    public ActivityDestroyedException() {
    }

    public ActivityDestroyedException(String message) {
        super(message);
    }

    public ActivityDestroyedException(Throwable cause) {
        super(cause);
    }
}
