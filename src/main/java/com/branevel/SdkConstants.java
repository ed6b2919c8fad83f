package com.branevel;

/**
 * Constants of the SDK's own code.
 */
final class SdkConstants {
    /** Key of the network manager that the config job uses. */
    static final String constantValue = "com.branevel.config";

    private SdkConstants() {
    }
}
