/*
 * Stores and reads values in a two-level map: the outer map links a string key to an inner map,
 * which links a second key object to a value. putNested ignores a null map, second key or value.
 * It reuses the inner map already stored under the key, or creates a HashMap, then puts the pair
 * and stores the inner map back. getNested returns null unless both levels hold their keys. The
 * static counters are shared state that both methods update modulo 128.
 */
package com.branevel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class NestedMapHelper {
    private static boolean primaryFlag = true;
    private static int keyOffset = 167;
    private static int stateCounter = 0;
    private static int stateIndex = 1;
    private static boolean secondaryFlag = true;
    private static char[] keyChars = {};

    static {
        new TaggedLogger(NestedMapHelper.class.getSimpleName());
        NestedMapHelper.stateIndex = (NestedMapHelper.stateCounter + 83) % 128;
    }

    static void putNested(Map map, String key, Object secondDimension, Object obj) throws UnsupportedEncodingException {
        if (map == null) {
            return;
        }
        final int counter = NestedMapHelper.stateIndex + 115;
        NestedMapHelper.stateCounter = counter % 128;
        if (counter % 2 != 0) {
            ((NestedMapHelper) null).hashCode();
        }
        if (secondDimension == null) {
            return;
        }
        if (obj == null) {
            return;
        }
        // With an empty byte array the loop below never runs.
        final byte[] bytes = "".getBytes("ISO-8859-1");
        final char[] keyChars = NestedMapHelper.keyChars;
        final int keyOffset = NestedMapHelper.keyOffset;
        if (NestedMapHelper.primaryFlag) {
            final int next = NestedMapHelper.stateCounter + 115;
            NestedMapHelper.stateIndex = next % 128;
            char[] array;
            int i;
            int length;
            if (next % 2 == 0) {
                length = bytes.length;
                array = new char[length];
                i = 1;
            }
            else {
                length = bytes.length;
                array = new char[length];
                i = 0;
            }
            while (i < length) {
                array[i] = (char)(keyChars[bytes[length - 1 - i] + 127] - keyOffset);
                i++;
            }
        }
        else if (NestedMapHelper.secondaryFlag) {
            final int length = ((Object[]) null).length;
            final char[] array = new char[length];
            for (int i = 0; i < length; ++i) {
                NestedMapHelper.stateCounter = (NestedMapHelper.stateIndex + 15) % 128;
                array[i] = (char)(keyChars[((char[]) null)[length - 1 - i] - 127] - keyOffset);
            }
        }
        else {
            final int length = ((Object[]) null).length;
            final char[] array = new char[length];
            for (int i = 0; i < length; ++i) {
                array[i] = (char)(keyChars[((int[]) null)[length - 1 - i] - 127] - keyOffset);
            }
        }
        final Object[] array2 = { secondDimension, obj };
        Map value;
        if (map.containsKey(key)) {
            // A non-Map value under key throws ClassCastException. A key mapped to null yields a
            // null inner map, and the put below then throws NullPointerException.
            value = (Map)map.get(key);
        }
        else {
            value = new HashMap();
        }
        value.put(secondDimension, obj);
        // Storing the map back matters only for a newly created inner map; for an existing one it
        // rewrites the same reference.
        map.put(key, value);
    }

    static Object getNested(Map map, String key, Object obj) {
        NestedMapHelper.stateCounter = (NestedMapHelper.stateIndex + 17) % 128;
        // Null comes back both when a level is missing and when the stored value is null, so
        // callers cannot tell these cases apart.
        if (map != null && obj != null && map.containsKey(key) && ((Map)map.get(key)).containsKey(obj)) {
            return ((Map)map.get(key)).get(obj);
        }
        NestedMapHelper.stateIndex = (NestedMapHelper.stateCounter + 17) % 128;
        return null;
    }
}
