/*
 * Stand-in for a DexGuard root-detection internal (not in the tree): a rule of names to look for,
 * with the code it adds to the result. Only the members that RootDetector uses.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

final class j {
    final int c;
    final String[] b;

    j(int c, String[] b) {
        this.c = c;
        this.b = b;
    }
}
