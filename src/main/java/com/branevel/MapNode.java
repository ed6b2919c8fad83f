package com.branevel;

import com.cipher.block.BlockCipher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree node with an id, a label, children keyed by their count and a set of items; toMap turns
 * it into nested maps.
 */
final class MapNode implements MapConvertible<String, Object>, Serializable {
    // Counter state: counterHigh stays even and counterLow odd, so the null calls below are never reached.
    private static int counterLow = 1;
    private static char keyA = 0xFF05, keyC = 0xEEBC, keyD = 0xB1DF, keyB = 0xFAC5;
    private static int counterHigh = 0;

    private int uid = 0;
    private String label = "";
    /**
     * Keyed by the child's getCount(), so adding a second child with the same count replaces the
     * first one.
     */
    private final Map<Integer, MapNode> children = new HashMap<>();
    /**
     * A HashSet, so items equal to one already held are dropped, and toMap lists them in hash
     * order, not insertion order.
     */
    private final Set<SessionKey> items = new HashSet<>();

    private void writeObject(ObjectOutputStream oos) throws IOException {
        int step = counterLow + 71;
        counterHigh = step % 128;
        int parity = step % 2;
        // Writes uid, label, children and items; the static counters are not written. Every
        // MapNode and SessionKey held here must be serializable.
        oos.defaultWriteObject();
        int incr = counterHigh + 13;
        counterLow = incr % 128;
        if ((incr % 2) == 0) {
        }
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int step = counterLow + 101;
        counterHigh = step % 128;
        int parity = step % 2;
        ois.defaultReadObject();
        int bump = counterHigh + 63;
        counterLow = bump % 128;
        if ((bump % 2) == 0) {
        }
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> rv = new HashMap<>();
        // The label key is always present; its value is null when the label is null.
        rv.put(decryptString("\u7668\u8dd1\u4734\u15e2").intern(), label);
        List<Object> mapItems = new ArrayList<>(items.size());
        for (SessionKey item : items) {
            int carry = counterHigh + 39;
            counterLow = carry % 128;
            int parity = carry % 2;
            mapItems.add(item.toMap());
        }
        // The children and items keys are written only when non-empty, so readers must treat a
        // missing key as an empty list.
        if (children.size() > 0) {
            List<Object> cs = new ArrayList<>();
            for (Integer key : children.keySet()) {
                int step = counterLow + 87;
                counterHigh = step % 128;
                int parity = step % 2;
                cs.add(children.get(key).toMap());
                int carry = counterLow + 89;
                counterHigh = carry % 128;
                int flag = carry % 2;
            }
            rv.put(decryptString("\ubea6\u950e\u1d44\u7af6").intern(), cs);
        }
        if (mapItems.size() > 0) {
            rv.put(decryptString("\u225d\u97efz\u3a2c\u9257\u8e74").intern(), mapItems);
        }
        return rv;
    }

    /**
     * Returns the live map, so changes by the caller alter this node's equals and hashCode.
     */
    final Map<Integer, MapNode> getChildren() {
        int step = counterLow + 107;
        counterHigh = step % 128;
        int parity = step % 2;
        Map<Integer, MapNode> result = children;
        int offset = counterLow + 103;
        counterHigh = offset % 128;
        if ((offset % 2) != 0) {
            ((MapNode) null).superHashCode();
        }
        return result;
    }

    /**
     * Returns the live set; changes by the caller alter this node's equals and hashCode.
     */
    final Set<SessionKey> getItems() {
        int step = counterHigh + 21;
        counterLow = step % 128;
        int parity = step % 2;
        Set<SessionKey> result = items;
        int advance = counterHigh + 51;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
        }
        return result;
    }

    MapNode(int _hashCode, String _nodeName) {
        uid = _hashCode;
        label = _nodeName;
    }

    final int getCount() {
        return uid;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    final String getLabel() {
        int step = counterHigh + 5;
        counterLow = step % 128;
        return (step % 2) != 0 ? label : label;
    }

    /**
     * A null newItem throws NullPointerException from getCount() before anything is stored.
     */
    final void addChild(MapNode newItem) {
        int step = counterLow + 31;
        counterHigh = step % 128;
        if ((step % 2) != 0) {
            children.put(newItem.getCount(), newItem);
            ((MapNode) null).superHashCode();
        } else {
            children.put(newItem.getCount(), newItem);
        }
    }

    final void addItem(SessionKey newItem) {
        int step = counterHigh + 49;
        counterLow = step % 128;
        int parity = step % 2;
        items.add(newItem);
        int offset = counterLow + 97;
        counterHigh = offset % 128;
        if ((offset % 2) != 0) {
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            int bump = counterLow + 57;
            counterHigh = bump % 128;
            if ((bump % 2) != 0) {
                return false;
            }
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MapNode rhs = (MapNode) o;

        if (uid != rhs.uid) {
            int step = counterHigh + 103;
            counterLow = step % 128;
            if ((step % 2) != 0) {
            }
            return false;
        }
        boolean labelsMatch;
        if (label != null) {
            int check = counterLow + 59;
            counterHigh = check % 128;
            labelsMatch = label.equals(rhs.label);
            if ((check % 2) != 0) {
                ((MapNode) null).superHashCode();
            }
            if (!labelsMatch) {
                int carry = counterHigh + 27;
                counterLow = carry % 128;
                if ((carry % 2) != 0) {
                }
            }
        } else {
            labelsMatch = rhs.label == null;
        }
        if (!labelsMatch) {
            int mismatch = counterHigh + 121;
            counterLow = mismatch % 128;
            if ((mismatch % 2) == 0) {
            }
            return false;
        }

        if (!children.equals(rhs.children)) return false;
        return items.equals(rhs.items);
    }

    @Override
    public int hashCode() {
        int step = counterLow + 39;
        counterHigh = step % 128;
        int result = (step % 2) == 0
                ? uid * 31
                : uid % 52;
        if (label == null) {
            // A null label adds 0, matching equals, which treats two null labels as equal.
            return ((((result + 0) * 31) + children.hashCode()) * 31) + items.hashCode();
        }
        int element = counterHigh + 95;
        counterLow = element % 128;
        int code = (element % 2) == 0
                ? label.hashCode()
                : label.hashCode();
        if ((element & 1) == 0) {
            ((MapNode) null).superHashCode();
        }
        return (((((result + code) * 31) + children.hashCode()) * 31) + items.hashCode());
    }

    // Decodes an obfuscated string constant two chars at a time; the first decoded char holds the length.
    private static String decryptString(String encrypted) {
        int entry = counterHigh + 37;
        counterLow = entry % 128;
        int parity = entry % 2;
        // Input is read in pairs of chars, so it must have an even length.
        char[] cipherChars = encrypted.toCharArray();
        char[] plain = new char[cipherChars.length];
        char[] block = new char[2];
        for (int i = 0; i < cipherChars.length; i += 2) {
            int countdown = counterLow + 95;
            counterHigh = countdown % 128;
            int zero = countdown % 2;
            int shift = zero != 0 ? 27 : 8;
            if (shift != 27) {
                block[0] = cipherChars[i];
                int next = i + 1;
                block[1] = cipherChars[next];
                // The keys go in the order A, D, B, C, not the order they are declared; changing
                // that order changes every decoded string.
                BlockCipher.decryptBlock(block, keyA, keyD, keyB, keyC);
                plain[i] = block[0];
                plain[next] = block[1];
                continue;
            }
            block[0] = cipherChars[i];
            block[0] = cipherChars[i];
            BlockCipher.decryptBlock(block, keyA, keyD, keyB, keyC);
            plain[i] = block[0];
            plain[i % 0] = block[0];
            i += 47;
        }
        // The first decoded char is the count of chars that follow. A count above length minus one
        // makes the String constructor throw.
        int keep = plain[0];
        return new String(plain, 1, keep);
    }

    // Called on a null reference in branches the counters never select.
    private int superHashCode() {
        return super.hashCode();
    }
}
