/*
 * Stand-in for the obfuscator's string-cipher helper of the same name (not in the tree). The data
 * it would decode is blank in the first commit; this stand-in decodes nothing and leaves its
 * arguments as they are. Only the members that the code calls.
 */
package com.cipher.core;

public final class BlockCipher {

    private BlockCipher() {
    }

    public static void advance(char[] state, char[] key, int index) {
    }
}
