package com.branevel.core.util;

/** A telemetry record that writes itself to bytes and reads itself back. */
public interface TelemetryModel<T> extends ISerialize<TelemetryModel<T>> {

    T getDataObject();
}
