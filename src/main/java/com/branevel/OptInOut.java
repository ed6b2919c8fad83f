package com.branevel;

/**
 * The user's choice about data collection, as the SDK stores and reports it.
 */
public enum OptInOut {
    Out(0),
    In(1);

    private final int value;

    OptInOut(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    static OptInOut fromValue(int value) {
        return value == Out.value ? Out : In;
    }
}
