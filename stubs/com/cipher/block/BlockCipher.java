/*
 * Stand-in for the obfuscator's string-cipher helper of the same name (not in the tree). The data
 * it would decode is blank in the first commit; this stand-in decodes nothing and leaves its
 * arguments as they are. Only the members that the code calls.
 */
package com.cipher.block;

public final class BlockCipher {

    private BlockCipher() {
    }

    public static void decrypt(char[] block, char k1, char k2, char k3, char k4) {
    }

    public static void decryptBlock(char[] block, char k1, char k2, char k3, char k4) {
    }

    public static void decode(char[] block, char k1, char k2, char k3, char k4) {
    }

    public static void transform(char[] block, char k1, char k2, char k3, char k4) {
    }

    public static void encryptBlock(char[] block, int[] key) {
    }
}
