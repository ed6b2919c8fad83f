/*
 * Stand-in for the DexGuard emulator detection (not in the tree). It returns the caller's ok token:
 * the detection heuristics are not stood in for. Only the members that the code calls.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

import android.content.Context;

public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    public static int isRunningInEmulator(Context context, int okToken) {
        return okToken;
    }
}
