package com.raltatia.datacollection.schedules;

/**
 * A source of trigger events that can be started and stopped.
 */
public interface Monitor {

    void startMonitoring2();

    void stopMonitoring2();
}
