/*
 * Stand-in for the obfuscator's string-cipher helper of the same name (not in the tree). The data
 * it would decode is blank in the first commit; this stand-in decodes nothing and leaves its
 * arguments as they are. Only the members that the code calls.
 */
package com.codec.cipher;

public final class BlockCipher {

    private BlockCipher() {
    }

    public static void decipher(char[] block, int[] key) {
    }

    public static void decipherPair(char[] pair, char k1, char k2, char k3, char k4) {
    }

    public static void decodePair(char[] pair, char k1, char k2, char k3, char k4) {
    }

    public static char[] decode(long key, char[] data) {
        return data;
    }
}
