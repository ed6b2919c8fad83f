/*
 * Builds version strings at run time. Each public getter steps the static counters lastState and
 * stateIndex modulo 128 and picks a packed int array and a character count. It passes both to
 * decodeString, which turns each int pair into a four-char block, runs it through
 * BlockCipher.decryptBlock with a fresh copy of keyTable, and keeps the first count characters.
 * The counters are plain statics with no locking, so the parity each branch tests depends on which
 * calls ran before.
 */
package com.branevel;

import com.crypto.block.BlockCipher;

public class GeneratedProtocolConstants {
    /**
     * None of the getters below reads these fixed values.
     */
    public static final String ACCESSIBILITY_CONFIG_PROTOCOL = "3";
    public static final String PII_CONFIG_PROTOCOL = "1";
    public static final String PROTOCOL_VERSION_VALUE = "2.9";
    public static final String SDK_VERSION_VALUE = "5.3.4";
    public static final String SERP_CONFIG_PROTOCOL = "1";
    private static int lastState;
    private static int stateIndex = 1;
    private static int[] keyTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String getSdkVersion() {
        stateIndex = (lastState + 77) % 128;
        int charCount;
        int[] encoded = new int[]{1710224319, 2015067688, -1051013335, -645291531};
        // With lastState at 0, stateIndex becomes 77, which is odd, so the test yields 98 and five
        // characters are kept; an even stateIndex keeps four.
        if ((stateIndex % 2 == 0 ? 40 : 98) != 40) {
            charCount = 5;
        } else {
            charCount = 4;
        }
        String forbiddenString = decodeString(encoded, charCount);
        return forbiddenString.intern();
    }

    public static String getProtocolVersion() {
        stateIndex = (lastState + 119) % 128;
        int parity = stateIndex % 2;
        String forbiddenString = decodeString(new int[]{1613952560, -849927090}, 3).intern();
        stateIndex = (lastState + 117) % 128;
        if ((stateIndex % 2 == 0 ? 1 : 0) != 1) {
        }
        return forbiddenString;
    }

    public static String getAccConfigVersion() {
        stateIndex = (lastState + 7) % 128;
        int[] encoded = new int[]{1405479990, -1175290274};
        // An even stateIndex selects 51 and keeps no characters, giving an empty string; an odd
        // one keeps one character.
        String forbiddenString = ((stateIndex % 2 == 0 ? 51 : 45) != 45 ? decodeString(encoded, 0)
                : decodeString(encoded, 1)).intern();
        stateIndex = (lastState + 97) % 128;
        if ((stateIndex % 2 != 0 ? 0 : 1) != 0) {
        }
        return forbiddenString;
    }

    public static String getSerpConfigVersion() {
        lastState = (stateIndex + 55) % 128;
        int[] encoded = new int[]{4234106, -1706244610};
        int parity = lastState % 2;
        String forbiddenString = decodeString(encoded, 1).intern();
        lastState = (stateIndex + 65) % 128;
        int marker = lastState % 2 != 0 ? 21 : 33;
        if (marker != 33) {
            encoded = null;
            encoded.hashCode();
        }
        return forbiddenString;
    }

    public static String getPiiConfigVersion() {
        stateIndex = (lastState + 41) % 128;
        // With lastState at 0, stateIndex is 41, which is odd, so marker is 66 and one character
        // is kept; an even stateIndex keeps none.
        int marker = stateIndex % 2 != 0 ? 66 : 41;
        int[] encoded;
        int charCount;
        if (marker != 66) {
            encoded = new int[]{4234106, -1706244610};
            charCount = 0;
        } else {
            encoded = new int[]{4234106, -1706244610};
            charCount = 1;
        }
        String forbiddenString = decodeString(encoded, charCount);
        return forbiddenString.intern();
    }

    /**
     * The high 16 bits of an int form one char and the low 16 bits the next, so 0x00010002 yields
     * chars 1 and 2. encoded needs an even length, since index + 1 is read for every pair.
     * charCount may not exceed output's length, or the String constructor throws.
     */
    private static String decodeString(int[] encoded, int charCount) {
        lastState = (stateIndex + 37) % 128;
        char[] block = new char[((lastState % 2 != 0 ? 43 : 46) != 46 ? 5 : 4)];
        // output holds two chars per int when lastState is even and one per int when it is odd.
        char[] output = new char[(encoded.length * (lastState % 2 != 0 ? 1 : 2))];
        // The key is cloned so that whatever decryptBlock does to it leaves keyTable as it was for
        // the next call.
        int[] key = (int[]) keyTable.clone();
        int index = 0;
        boolean done = index >= encoded.length;
        while (!done) {
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            int next = index + 1;
            block[2] = (char) (encoded[next] >> 16);
            block[3] = (char) encoded[next];
            BlockCipher.decryptBlock(block, key);
            int target = index << 1;
            output[target] = block[0];
            output[target + 1] = block[1];
            output[target + 2] = block[2];
            output[target + 3] = block[3];
            index += 2;
            done = index >= encoded.length;
        }
        String str = new String(output, 0, charCount);
        lastState = (stateIndex + 85) % 128;
        if (lastState % 2 != 0) {
        }
        return str;
    }
}
