/*
 * Tests whether an object equals a fixed string: the constructor stores the compared value, test
 * casts its argument to String and compares it with equals, and toString prefixes the value with a
 * decoded string. The decoder and the two counter fields are static, so all instances share them.
 */
package com.branevel;

/**
 * Predicate for tests if two Strings are equal.
 */
final class StringEqualsPredicate implements Matcher2 {

    /**
     * Instantiates a {@link StringEqualsPredicate}.
     *
     * @param testedValue The value to test equality.
     */
    StringEqualsPredicate(String testedValue) {
        // A null value here makes test throw NullPointerException, because equals is called on it.
        value = testedValue;
    }

    @Override
    public final boolean test(Object param) {
        int i = sequence + 111;
        mirrorSequence = (i) % 128;
        if ((i % 2 != 0)) ;
        // A non-String argument throws ClassCastException; a null argument passes the cast, and
        // equals then returns false.
        String s = (String)param;
        return this.value.equals(s);
    }

    @Override
    public final String toString() {
        String s = decodeString("").intern() + this.value;
        int i = sequence + 27;
        mirrorSequence = (i) % 128;
        if ((i % 2 != 0)) ;
        return s;
    }

    /**
     * The first input char acts as a key and is dropped, so the output is one char shorter than
     * the input; on the even branch each later char is XORed with its index times that key char
     * and with xorKey.
     */
    private static String decodeString(String str) {
        int i = mirrorSequence + 11;
        sequence = (i) % 128;
        int i0 = (i) % 2;
        char[] cArray = (char[])str.toCharArray();
        char c = cArray[0];
        int i1 = 1;
        char[] cArray0 = new char[cArray.length - i1];
        int i3 = sequence + 1;
        mirrorSequence = (i3) % 128;
        int i4 = (i3) % 2;
        int i5 = 1;
        while ((i5 < cArray.length ? 94 : 18) == 94) {
            int i6 = sequence + 111;
            mirrorSequence = (i6) % 128;
            if ((i6 % 2) == 0) {
                cArray0[i5 - i1] = (char) ((char)(cArray[i5] ^ (char)((char)(i5 * (int) c) ^ xorKey)));
                i5 = i5 + 1;
            } else {
                cArray0[0] = (char) ((cArray[i5] | i5 / c) - xorKey);
                i5 = i5 + 96;
            }
        }
        return new String(cArray0);
    }

    private static int mirrorSequence = 0;

    private static int sequence = 1;

    private static long xorKey = -2436799773629918836L;

    private String value;
}
