/*
 * Pairs each of two constants with a fixed long: NONE 0, ALL 1.
 */
package com.facebook.ads.internal.u;

public enum c_2 {
    NONE(0L),
    ALL(1L);

    private final long c;

    c_2(long value) {
        this.c = value;
    }
}
