/*
 * Adds a typed array getter to org.json's array and builds that getter's error text from a byte
 * table. getJSONArray returns an element that is already this subclass as is, and copies a plain
 * org.json array into a new instance. Any other value makes it throw JSONException, with a message
 * built by two decodeText calls around the index. decodeText forms each character as a running sum
 * over dataTable, read backwards from a start set by offset, step and keyOffset.
 */
package com.branevel;

import org.json.JSONException;

/**
 * Adds a typed getter over org.json.JSONArray that rejects elements that are not arrays.
 */
public class JSONArray extends org.json.JSONArray {
    private static int lastState;
    private static int stateIndex = 1;
    private static byte[] dataTable = new byte[]{43, 97, 56, 73, 122, 60, 72, 69, 82, 34, -123, 92, 109, -98, 96, 108, 105, 118, -105, 44, -82, 25, 114, 110, -69, 26, 119, -74, 48, 0, 0};
    private static int offset = 1436871030;
    private static int step = 75;
    private static int keyOffset = -759240707;

    JSONArray() {
    }

    /**
     * Returns the element at index as a JSONArray. A value that is not an org.json.JSONArray raises
     * JSONException with the index placed between two built message parts.
     */
    public JSONArray getJSONArray(int index) throws JSONException {
        lastState = (stateIndex + 3) % 128;
        Object value;
        boolean isArray;
        if ((lastState % 2 != 0 ? 60 : 68) != 60) {
            value = get(index);
            isArray = value instanceof org.json.JSONArray;
        } else {
            value = get(index);
            isArray = value instanceof org.json.JSONArray;
            ((JSONArray) null).hashCode();
        }
        if (isArray) {
            JSONArray array;
            // A plain org.json array is copied element by element into a new instance, so the
            // caller always receives this subclass.
            if (value instanceof JSONArray) {
                array = (JSONArray) value;
            } else {
                array = new JSONArray();
                org.json.JSONArray source = (org.json.JSONArray) value;
                for (int i = 0; i < source.length(); i++) {
                    array.put(source.opt(i));
                }
            }
            lastState = (stateIndex + 113) % 128;
            if ((lastState % 2 != 0 ? 0 : 1) != 1) {
            }
            return array;
        }
        // get(index) already throws JSONException for an index out of range, so this throw covers
        // only elements that exist but are not arrays.
        throw new JSONException(decodeText((short) -73, 759240781, -1436871030, -65).intern() + index + decodeText((short) -109, 759240800, -1436871021, -54).intern());
    }

    /**
     * Unless length comes out as -1, the text has lengthBase + step characters. For the first call
     * here, -65 + 75 = 10, and position + offset = 0, so the cursor starts at index 8 and walks
     * down to index 0. A length of exactly -1 instead reads the length from the table byte at
     * offset + position.
     */
    private static String decodeText(short shift, int base, int position, int lengthBase) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = lengthBase + step;
        int readLength = length == -1 ? 1 : 0;
        if ((readLength != 0 ? 0 : 1) != 1) {
            if (dataTable != null) {
                length = (byte) (dataTable[offset + position] + step);
            } else {
                length = (short) (((short[]) null)[offset + position] + step);
                lastState = (stateIndex + 87) % 128;
                int tableParity = lastState % 2;
            }
        }
        // A length of zero or less yields an empty string.
        if ((length > 0 ? 56 : 11) == 56) {
            stateIndex = (lastState + 21) % 128;
            int startParity = stateIndex % 2;
            int start = position + length - 2 + offset;
            int extra;
            if ((readLength != 0 ? 83 : 74) != 83) {
                extra = 0;
            } else {
                lastState = (stateIndex + 55) % 128;
                int extraParity = lastState % 2;
                extra = 1;
            }
            int cursor = start + extra;
            // The first character comes from base + keyOffset, not the table; each later one adds
            // a table byte plus shift to the previous character, wrapping modulo 65536.
            char current = (char) (base + keyOffset);
            stringBuilder.append(current);
            int count = 1;
            while ((count < length ? 1 : 0) == 1) {
                lastState = (stateIndex + 77) % 128;
                int loopParity = lastState % 2;
                if ((dataTable != null ? 64 : 63) != 64) {
                    current += (short) (((short[]) null)[cursor] + shift);
                    cursor--;
                } else {
                    current += (byte) (dataTable[cursor] + shift);
                    cursor--;
                }
                stringBuilder.append(current);
                count++;
                lastState = (stateIndex + 63) % 128;
                int endParity = lastState % 2;
            }
        }
        return stringBuilder.toString();
    }
}
