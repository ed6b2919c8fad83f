package com.soltevan.audiodroid;

/**
 * The effect codes of the twenty effect slots (the engine's onFxValue codes 1..20). Slot 5 is the
 * pitch as a ratio shown in semitones, slot 6 the pitch in cents (1200 = unchanged).
 */
public final class EffectType {

    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    public static final int SLOT_11 = 11;
    public static final int SLOT_12 = 12;
    public static final int SLOT_13 = 13;
    public static final int SLOT_14 = 14;
    public static final int SLOT_15 = 15;
    public static final int SLOT_16 = 16;
    public static final int SLOT_17 = 17;
    public static final int SLOT_18 = 18;
    public static final int SLOT_19 = 19;
    public static final int SLOT_20 = 20;

    public static final int PITCH_SEMITONES = SLOT_5;
    public static final int PITCH_CENTS = SLOT_6;
    /** No slot uses it. */
    public static final int PITCH_RATIO = 0;

    private EffectType() {
    }
}
