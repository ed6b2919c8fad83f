package com.raltatia.datacollection.bundles;

import android.os.Bundle;

/**
 * Data sent to the UI clients as a message's Bundle.
 */
public interface BundleSource {

    Bundle toBundle();
}
