package com.raltatia.datacollection.measurements.device;

/**
 * Cause and message of the last ended call.
 */
public final class CallDisconnectInfo {

    private static final CallDisconnectInfo instance = new CallDisconnectInfo();

    public String disconnectCause;
    public String disconnectMessage;

    private CallDisconnectInfo() {
    }

    public static CallDisconnectInfo getInstance() {
        return instance;
    }
}
