package com.branevel;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a type string and an ordered list of named actions, each paired with its argument array,
 * which callers append with addAction and read back through getType and getActions. toString
 * builds its text from two decoded pieces, the type, the action list and a closing brace. Most
 * methods also advance the shared static counters seedA and seedB, each kept in 0..127 by the
 * modulo.
 */
final class ActionBatch implements Serializable {

    private static int seedA;
    private static int seedB = 1;
    private static char[] keyChars = {};
    private static long keyMask = -8489618747111108233L;
    private final String type;
    /**
     * Entries keep insertion order, and each SimpleEntry holds the argument array exactly as
     * passed to addAction, with no copy taken.
     */
    private final List<AbstractMap.SimpleEntry<String, Object[]>> actions;

    ActionBatch(String type) {
        this.type = type;
        actions = new ArrayList<>();
    }

    final void addAction(String actionName, Object[] args) {
        // Duplicate action names are kept as separate entries because nothing checks the list
        // before adding.
        actions.add(new AbstractMap.SimpleEntry<>(actionName, args));
        int i = seedB + 115;
        seedA = i % 128;
    }

    final String getType() {
        int i = seedA + 51;
        seedB = i % 128;
        String str = type;
        int i2 = seedB + 89;
        seedA = i2 % 128;
        return str;
    }

    final List<AbstractMap.SimpleEntry<String, Object[]>> getActions() {
        int i = seedA + 93;
        seedB = i % 128;
        if (i % 2 != 0) {
            return actions;
        }
        List<AbstractMap.SimpleEntry<String, Object[]>> list = actions;
        ((ActionBatch) null).superHashCode();
        return list;
    }

    @Override
    public final String toString() {
        String str = new StringBuilder().append(decodeString('\u3548', 15, 0).intern()).append(type)
                .append(decodeString('\0', 11, 15).intern()).append(actions).append('}').toString();
        int i = seedA + 1;
        seedB = i % 128;
        if (i % 2 == 0) {
            ((ActionBatch) null).superHashCode();
        }
        return str;
    }

    /**
     * Each output char is the keyChars entry at offset+index XORed with index times keyMask and
     * with key, then narrowed to 16 bits; offset picks where in the table this piece starts.
     */
    private static String decodeString(char key, int length, int offset) {
        int i = seedA + 7;
        seedB = i % 128;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (int) (keyChars[offset + index] ^ index * keyMask ^ key);
            int i2 = seedB + 43;
            seedA = i2 % 128;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
