package com.facebook.ads.internal.u;

/**
 * Int-based enumeration: each constant is one of the values held in {@code d}.
 */
public final class f_2 {
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    /**
     * Holds every constant in declaration order: index i holds i + 1.
     */
    private static final int[] d = {a, b, c};

    protected f_2() {
    }
}
