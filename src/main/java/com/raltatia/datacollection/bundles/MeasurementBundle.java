package com.raltatia.datacollection.bundles;

import android.os.Bundle;

import com.raltatia.datacollection.measurements.device.DeviceState;

/**
 * Message 3: one routine's row and the device state.
 */
public final class MeasurementBundle implements BundleSource {

    private final MeasurementData data;
    private final DeviceState state;

    public MeasurementBundle(MeasurementData data, DeviceState state) {
        this.data = data;
        this.state = state;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("measurement", data);
        bundle.putSerializable("device_state", state);
        return bundle;
    }
}
