package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.io.Serializable;

/**
 * The latest screen and Wi-Fi states, sent with each measurement to the UI clients.
 */
public final class DeviceState implements Serializable {

    public final ConnectionState screen;
    public final ConnectionState wifi;

    private DeviceState(ConnectionState screen, ConnectionState wifi) {
        this.screen = screen;
        this.wifi = wifi;
    }

    public static DeviceState current() {
        return new DeviceState(ScreenData.getInstance().getSchedule(), WifiStateRecord.getInstance().getSchedule());
    }
}
