/*
 * Holds a map of settings values keyed by name and reads typed values out of it, converting
 * numbers between widths and other objects to strings. Each typed getter rejects a null key with a
 * NullPointerException, looks the key up in the backing map, and returns null when nothing is
 * stored there, while a stored value of the wrong type surfaces as a ClassCastException from a
 * cast. A nested settings object keeps only a weak reference to its parent, which reparentChildren
 * can repoint. Equality and hashing follow the map contents, and serialization writes only the
 * map, so the parent link is not restored on reading.
 */
package com.branevel;

import com.branevel.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

final class MapSettings implements Bundle2, Serializable {

    /**
     * Raw map shared by every getter; the getters cast its values to the type each one expects.
     */
    private Map values;

    /**
     * Held weakly so a child does not keep its parent reachable; it stays null when no parent is
     * given or after deserialization.
     */
    private WeakReference<Bundle2> parent;

    static {
        new Logger();
    }

    MapSettings(Map values, Bundle2 parent) {
        if (values == null) {
            throw new NullPointerException(decodeString('\u1bc0', 27, 0).intern());
        }

        this.values = values;
        // The char comparison is true exactly when parent is non-null, so a null parent leaves the
        // field null.
        if ((parent != null ? (char) 14 : '=') == 14) {
            this.parent = new WeakReference<>(parent);
        }
    }

    @Override
    public final String getString(String key) throws NullPointerException {

        if (!(key == null ? false : true)) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        final Object value = values.get(key);
        if ((value == null ? false : true)) {
            // Non-String values are rendered with String.valueOf, so a stored Integer 42 comes
            // back as "42".
            return (value instanceof String) ? (String) value : (value == null ? null : String.valueOf(value));
        } else {
            return null;
        }
    }

    @Override
    public final Integer getInteger(String key) throws NullPointerException {

        if (!((key == null) ? false : true)) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        // A stored value that is not a Number throws ClassCastException here, while a missing key
        // casts null and returns null.
        final Number number = (Number) values.get(key);
        if ((number == null) ? false : true) {
            // Other numbers are narrowed by intValue, so a Double 2.9 gives 2 and a Long
            // 4294967297 gives 1.
            return (number instanceof Integer) ? (Integer) number : number.intValue();
        } else {
            return null;
        }
    }

    @Override
    public final Boolean getBoolean(String key) throws NullPointerException {

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        Object value = values.get(key);
        // A String value is parsed, and Boolean.valueOf gives true only for "true" in any case.
        if ((value instanceof String) ? true : false) {
            Boolean b = Boolean.valueOf((String) value);
            // A false result is accepted only if the text matches the decoded string ignoring
            // case; any other text is rejected with ClassCastException.
            if (!b && !((String) value).equalsIgnoreCase(decodeString('\0', 5, 135).intern())) {
                throw new ClassCastException();
            } else {
                return b;
            }
        } else {
            // Non-String values are cast directly, so null yields null and any other type throws
            // ClassCastException.
            return (Boolean) value;
        }
    }

    @Override
    public final Set<String> keySet() {

        // Returns the map's own key set rather than a copy.
        return values.keySet();
    }

    @Override
    public final SortedSet<String> sortedKeys() {
        TreeSet<String> set;

        // Copies the keys into a new TreeSet ordered by natural String order, so later changes to
        // the map do not affect it.
        set = new TreeSet<String>(this.values.keySet());
        return set;
    }

    @Override
    public final boolean hasValue(String key) {

        // True only when the key is present and its stored value is non-null, so an entry holding
        // null counts as no value.
        if ((values.containsKey(key)) ? true : false) {
            return (values.get(key) != null) ? true : false;
        } else {
            return false;
        }
    }

    @Override
    public final Long getLong(String key) throws NullPointerException {

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        Number number = (Number) values.get(key);

        if ((number == null ? false : true)) {
            // Other numbers are converted by longValue, so a Double 2.9 gives 2L.
            return (number instanceof Long) ? (Long) number : number.longValue();
        } else {
            return null;
        }
    }

    @Override
    public final Double getDouble(String key) throws NullPointerException {

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        Number number = (Number) values.get(key);
        if (number == null) {
            return null;
        } else {
            // Other numbers are widened by doubleValue, so an Integer 3 gives 3.0.
            return (number instanceof Double) ? (Double) number : number.doubleValue();
        }
    }

    @Override
    public final List<Bundle2> getSettingsList(String key) throws NullPointerException {
        List<Bundle2> list;

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        // The cast is unchecked, so element types are checked only when the caller reads the
        // elements.
        list = (List<Bundle2>) values.get(key);
        return list;
    }

    @Override
    public final List<String> getStringList(String key) throws NullPointerException {
        List<String> list;

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        list = (List<String>) values.get(key);
        return list;
    }

    @Override
    public final Bundle2 getSection(String key) throws NullPointerException {
        Bundle2 bundle2;

        if (key == null) {
            throw new NullPointerException(decodeString('\0', 18, 27).intern());
        }
        // A stored value that is not a Bundle2 throws ClassCastException; a missing key returns
        // null.
        bundle2 = (Bundle2) values.get(key);
        return bundle2;
    }

    @Override
    public final boolean equals(Object obj) {
        MapSettings mapSettings;

        // The char comparison is true exactly when obj is this instance.
        if ((obj == this ? 'B' : '&') == 'B') {
            return true;
        } else if (!(obj instanceof MapSettings)) {
            return false;
        } else {
            mapSettings = (MapSettings) obj;

            // Only the backing maps are compared; the parent link plays no part in equality.
            return mapsEqual(values, mapSettings.values);
        }
    }

    private boolean deepEquals(Object a, Object b) {
        if (a instanceof Array && b instanceof Array) {
            Array arrayA = (Array) a;
            Array arrayB = (Array) b;
            int length;

            length = Array.getLength(arrayA);
            if (length != Array.getLength(arrayB)) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                Object itemA = Array.get(arrayA, i);
                Object itemB = Array.get(arrayB, i);

                // a null element never counts as equal
                if (itemA == null || !deepEquals(itemA, itemB)) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof Map) && (b instanceof Map)) {
            return mapsEqual((Map) a, (Map) b);
        }
        // Reached for values that are not both maps; the result is simply a.equals(b).
        return !((a.equals(b) ? 'a' : '0') == '0');
    }

    private boolean mapsEqual(Map a, Map b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b == null) {
            return false;
        }
        if (a == null && b != null) {
            return false;
        }

        // Equal sizes plus every key of a matching a non-null equal value in b means both maps
        // hold the same keys.
        if (a.size() != b.size()) {
            return false;
        }
        try {
            for (Iterator i = a.keySet().iterator(); i.hasNext(); ) {
                Object key;
                Object valueA;
                Object valueB;

                key = i.next();
                valueA = a.get(key);
                valueB = b.get(key);

                // A key whose value in b is null makes the maps unequal, even when a also holds
                // null for it.
                if (valueB == null) {
                    return false;
                }
                if ((!deepEquals(valueA, valueB) ? 9 : 23) == 9) {
                    return false;
                }
            }
        } catch (ClassCastException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The double negation leaves the value unchanged, so this is the map's hash code, or 0
        // when values is null, which keeps it consistent with equals.
        return (values != null ? '\0' : 'a') != 'a' ? -(-values.hashCode()) : 0;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        // Only the map is written; the parent reference is not serialized.
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        values = (Map) in.readObject();
    }

    // Points nested settings that already have a parent at the given settings.
    protected static void reparentChildren(MapSettings settings) {
        if (settings == null) {
            return;
        }

        // The loop condition simply means while i.hasNext().
        for (Iterator i = settings.values.values().iterator(); !((i.hasNext() ? false : true)); ) {
            MapSettings mapSettings;
            Object next = i.next();

            if (next instanceof MapSettings) {
                mapSettings = (MapSettings) next;
                // Children whose parent is null, such as those just deserialized, are left as they
                // are.
                if (mapSettings.parent != null) {
                    mapSettings.parent = new WeakReference<Bundle2>(settings);
                }
            }
        }
    }

    // Decodes a string stored xor-encoded in xorTable.
    private static String decodeString(char param, int size, int mod) {

        char[] data = new char[size];
        for (int i = 0; i < data.length; i++) {
            char val;

            val = xorTable[mod + i];
            val = (char) (((int) val) ^ ((int) (((long) i) * xorStride)));
            val = (char) (param ^ ((int) val));
            data[i] = val;
        }
        return new String(data);
    }

    private static char[] xorTable = new char[]{};

    private static long xorStride = 1777614970140046879L;
}
