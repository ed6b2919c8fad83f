package com.branevel;

/**
 * The endpoint strings of the SDK's protocol. Reports are queued under base URL plus API path.
 */
abstract class BaseProtocol implements ConfigSource {

    protected abstract String getBaseUrl();

    abstract String getApiHost();

    abstract String getProtocolVersion();

    abstract String getApiPath();

    abstract String getAuthPath();

    abstract String getTokenPath();

    abstract String getSignKey();

    abstract String getClientId();

    abstract String getUserAgent();

    @Override
    public final String getKeyPrefix() {
        return getBaseUrl();
    }

    @Override
    public final String getKeySuffix() {
        return getApiPath();
    }
}
