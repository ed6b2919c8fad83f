package com.branevel;

/**
 * The SDK section that a handled exception is reported under.
 */
enum SDKSection {
    A(1),
    DC(2);

    private final int value;

    SDKSection(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
