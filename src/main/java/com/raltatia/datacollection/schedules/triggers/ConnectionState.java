package com.raltatia.datacollection.schedules.triggers;

/**
 * Trigger states reported by the measurement records and raised by the monitors.
 */
public enum ConnectionState {
    EMPTY,
    WIFI_CONNECTED,
    WIFI_DISCONNECTED,
    WIFI_ON,
    WIFI_OFF,
    POWER_CONNECTED,
    POWER_DISCONNECTED,
    SCREEN_ON,
    SCREEN_OFF,
    INTENSIVE_DATA_TRANSFER_ON,
    INTENSIVE_DATA_TRANSFER_OFF,
    HAS_RECENT_LOCATION,
    LACKS_RECENT_LOCATION,
    CALL_STARTED,
    CALL_ENDED,
    DEVICE_SHUTDOWN;

    /**
     * The paired opposite state; EMPTY and DEVICE_SHUTDOWN have none and return themselves.
     */
    public final ConnectionState getCounterpart() {
        if (this == EMPTY || this == DEVICE_SHUTDOWN) {
            return this;
        }
        // The pairs are declared next to each other, the first of each at an odd ordinal.
        ConnectionState[] states = values();
        return ordinal() % 2 == 1 ? states[ordinal() + 1] : states[ordinal() - 1];
    }
}
