package com.raltatia.datacollection.bundles;

import android.os.Bundle;

/**
 * Message 5: one signal reading.
 */
public final class SignalBundle implements BundleSource {

    private final SignalData data;

    public SignalBundle(SignalData data) {
        this.data = data;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("signal", data);
        return bundle;
    }
}
