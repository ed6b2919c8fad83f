package com.branevel.core.util;

/** The system events that the broadcast receiver wrappers report. */
public enum GenericEventType {
    ConnectedByWiFi,
    ConnectedByMobile,
    NotConnected,
    AllNetworkEvents,
    PackageInstalled,
    PackageUpdated,
    PackageRemoved,
    AllPackageEvents,
    ScreenOff,
    ScreenOn,
    ScreenOnUser,
    AllScreenEvents
}
