/*
 * Stand-in for a DexGuard root-detection internal (not in the tree): the state handed to its
 * helpers. Results pass through unchanged. Only the members that RootDetector uses.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

final class AntiHooking$HookInfo {

    int encodeReturn(int value) {
        return value;
    }
}
