package com.braleno.sdk.models;

/**
 * Where a waterfall entry comes from: a partner SDK, or HTML sent by the server (API).
 */
public final class NetworkSource {
    private NetworkSource() {
    }

    public enum Kind {
        SDK, API
    }
}
