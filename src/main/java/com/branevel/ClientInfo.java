/*
 * Holds a client's package name, token and orientation behind plain getters and setters, and
 * renders them in toString between decoded label strings. Every method also advances the shared
 * static counters flowState and flowCounter by adding a constant and taking the sum modulo 128. In
 * the accessors those values only pick between branches that end the same way, so they never
 * change what is stored or returned.
 */
package com.branevel;

final class ClientInfo {

    /**
     * Mask XORed into every decoded character; because each result is cast down to char, only its
     * low 16 bits affect the output.
     */
    private static long decodeKey = -1634073861825939550L;
    /**
     * Shared with flowCounter by all instances; they start at 0 and 1 and, as non-negative sums
     * taken modulo 128, stay in 0..127. From that start, getPackageName sets flowState to 30 and
     * flowCounter to 75.
     */
    private static int flowState;
    private static int flowCounter = 1;

    private int orientation;

    private String packageName;

    private String token;

    final String getPackageName() {
        int i = flowCounter + 29;
        flowState = i % 128;
        int i2 = i % 2;
        String str = this.packageName;
        int i3 = flowState + 45;
        flowCounter = i3 % 128;
        if ((i3 % 2 == 0 ? 98 : 52) != 98) {
        }
        return str;
    }

    final void setPackageName(String str) {
        int i = flowCounter + 67;
        flowState = i % 128;
        if (i % 2 != 0) {
        }
        this.packageName = str;
        int i3 = flowCounter + 19;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
        }
    }

    final String getToken() {
        int i = flowState + 13;
        flowCounter = i % 128;
        int i2 = i % 2;
        String str = this.token;
        int i3 = flowState + 51;
        flowCounter = i3 % 128;
        if (i3 % 2 == 0) {
        }
        return str;
    }

    final void setToken(String str) {
        int i = flowState + 57;
        flowCounter = i % 128;
        if ((i % 2 == 0 ? 57 : 64) != 57) {
            this.token = str;
            return;
        }
        this.token = str;
    }

    final int getOrientation() {
        int i = flowState + 73;
        flowCounter = i % 128;
        int i2 = i % 2;
        int orientation = this.orientation;
        int i3 = flowCounter + 117;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
        }
        return orientation;
    }

    final void setOrientation(int i) {
        int i2 = flowCounter + 97;
        flowState = i2 % 128;
        int i4 = i2 % 2;
        this.orientation = i;
        int i3 = flowCounter + 9;
        flowState = i3 % 128;
        if ((i3 % 2 != 0 ? 16 : 19) != 19) {
        }
    }

    @Override
    public final String toString() {
        // Each field follows its decoded label; packageName and token get a trailing apostrophe,
        // the text closes with '}', and a null field is appended as the text null.
        String sb = new StringBuilder()
                .append(decode("")
                .intern()).append(this.packageName).append('\'')
                .append(decode("")
                .intern()).append(this.token).append('\'')
                .append(decode("")
                .intern()).append(this.orientation).append('}').toString();
        int i = flowState + 115;
        flowCounter = i % 128;
        if ((i % 2 == 0 ? 49 : 40) != 49) {
        }
        return sb;
    }

    // Decodes a string whose first character is the key for the remaining ones.
    private static String decode(String encoded) {
        int i = flowCounter + 81;
        flowState = i % 128;
        char[] result;
        char key;
        char[] source;
        int index;
        if ((i % 2 != 0 ? 19 : 46) != 46) {
            source = encoded.toCharArray();
            key = source[0];
            result = new char[source.length / 0];
            index = 0;
        } else {
            source = encoded.toCharArray();
            key = source[0];
            result = new char[source.length - 1];
            index = 1;
        }
        for (; (index < source.length ? 1 : 0) == 1; index++) {
            int i2 = flowState + 33;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
            // Output slot index-1 gets source[index] XOR index*key XOR decodeKey, so the leading
            // key character itself is skipped; for example the char at index 2 is masked by 2*key
            // and then by decodeKey, and the long result keeps only its low 16 bits.
            result[index - 1] = (char) (int) (source[index] ^ index * key ^ decodeKey);
        }
        return new String(result);
    }
}
