package com.branevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records an event's name, category, label, optional extras list and creation time. toMap exposes
 * category, label, extras and timestamp as a map, while equality and hashing cover all five
 * fields. The map keys come from decodeString, which rebuilds each key as a running sum of byte
 * deltas starting from one char. writeTo hands only the category to Transform.resolveUri, and most
 * methods also advance the static counters seedA and seedB.
 */
final class TrackingEvent2 implements Reportable {
    private static int seedA;
    private static int seedB = 1;
    private static byte[] keyBytes = {};
    private static int keyOffset = -109444349;
    private static int lengthBias = 62;
    private static int charBase = 283201470;

    /**
     * The first char is firstChar plus charBase, and each later char adds a keyBytes entry plus
     * delta, so the result is a running sum. The length is lengthCode plus lengthBias; for
     * example, a code of -58 gives 4 chars. keyOffset is added to index to form the table
     * position.
     */
    private static String decodeString(short delta, int firstChar, int index, int lengthCode) {
        StringBuilder sb = new StringBuilder();
        int length = lengthCode + lengthBias;
        int extra = 0;
        boolean lengthFromTable = length == -1;
        // A length code of -1 means the length is stored in the table
        if (lengthFromTable) {
            int i = seedA + 63;
            seedB = i % 128;
            if (keyBytes == null) {
                length = (short) (((short[]) null)[keyOffset + index] + lengthBias);
            } else {
                length = (byte) (keyBytes[keyOffset + index] + lengthBias);
            }
        }
        // A zero or negative length yields an empty string.
        if (length > 0) {
            // Reading starts high and walks down; with index+keyOffset equal to p and length 4,
            // the deltas come from p+2, p+1 and p in that order.
            int start = index + length - 2 + keyOffset;
            if (lengthFromTable) {
                int i2 = seedA + 5;
                seedB = i2 % 128;
                // When the length came from the table, slot p holds that length, so reading shifts
                // up by one to p+length-1 down to p+1 and skips it.
                extra = 1;
            }
            int position = start + extra;
            char c = (char) (firstChar + charBase);
            sb.append(c);
            for (int i3 = 1; i3 < length; i3++) {
                if (keyBytes != null) {
                    // Each step adds a signed byte plus delta, and the compound assignment wraps
                    // the sum to 16 bits because c is a char.
                    c += (byte) (keyBytes[position] + delta);
                    position--;
                } else {
                    c += (short) (((short[]) null)[position] + delta);
                    position--;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Private internal props
    private final String mName;
    private final String category;
    private final String label;
    private List<Map<String, Object>> extras;
    private final long timestamp;


    private TrackingEvent2(final String name, final String category, final String label) {
        mName = name;
        this.category = category;
        this.label = label;
        // The timestamp is fixed at construction in milliseconds, so events created at different
        // times never compare equal, even when all other fields match.
        timestamp = System.currentTimeMillis();
    }

    TrackingEvent2(final String name, final String category, final String label, List<Map<String, Object>> extras) {
        this(name, category, label);
        // Copies the caller's list so later additions or removals do not reach this event; the
        // maps inside it stay shared.
        this.extras = extras != null ? new ArrayList<>(extras) : null;
    }

    @Override
    public final Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put(decodeString((short) -90, -283201353, 109444349, -59).intern(), category);
        map.put(decodeString((short) 81, -283201363, 109444351, -55).intern(), label);
        // The extras key is added only for non-null extras, so the map holds three or four
        // entries.
        if (extras != null) {
            int i = seedA + 105;
            seedB = i % 128;
            map.put(decodeString((short) -104, -283201369, 109444357, -54).intern(), extras);
            int i3 = seedA + 103;
            seedB = i3 % 128;
        }
        map.put(decodeString((short) 15, -283201354, 109444364, -60).intern(), timestamp);
        return map;
    }

    @Override
    public final boolean equals(Object o) {
        int i = seedA + 17;
        seedB = i % 128;
        if (this == o) {
            return true;
        }
        if (o != null) {
            int i3 = seedA + 101;
            seedB = i3 % 128;
            if (getClass() == o.getClass()) {
                TrackingEvent2 that = (TrackingEvent2) o;
                // Two distinct events are equal only when name, category and label are all
                // non-null and equal, the extras match (both null counts as a match) and the
                // timestamps match.
                if (timestamp == that.timestamp && mName != null) {
                    int i4 = seedA + 123;
                    seedB = i4 % 128;
                    if (mName.equals(that.mName)) {
                        int i6 = seedB + 25;
                        seedA = i6 % 128;
                        if (category != null && category.equals(that.category) && label != null && label.equals(that.label)
                                && (extras != null ? extras.equals(that.extras) : that.extras == null)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = seedA + 73;
        seedB = i % 128;
        int result = mName.hashCode() * 31;
        int nameHash;
        if (mName != null) {
            int i6 = seedB + 31;
            seedA = i6 % 128;
            nameHash = mName.hashCode();
        } else {
            nameHash = 0;
        }
        // Folds each field in with multiplier 31, using 0 for a null field, and reduces the long
        // timestamp by XORing its high and low 32 bits.
        return ((((result + nameHash) * 31 + (category != null ? category.hashCode() : 0)) * 31
                + (label != null ? label.hashCode() : 0)) * 31
                + (extras != null ? extras.hashCode() : 0)) * 31 + (int) (timestamp ^ timestamp >>> 32);
    }

    @Override
    public final void writeTo(Transform transform) {
        int i = seedB + 85;
        seedA = i % 128;
        // Only the category is passed on, while name, label, extras and timestamp are not written.
        transform.resolveUri(category);
        int i3 = seedB + 33;
        seedA = i3 % 128;
    }
}
