/*
 * Wraps a regular expression that is compiled once at construction and tests whether a whole input
 * string matches it. toString puts a label from decodeText in front of the pattern source.
 * decodeText builds text from a slice of the static lookupTable, applies per-char flag
 * adjustments, an optional rotation and a bias pass. The static stepA and stepB counters are
 * shared by every instance and method and are rewritten modulo 128 on each call. Their parity
 * picks the branch in test and in the bias loop.
 */
package com.branevel;

import java.util.regex.Pattern;

final class PatternMatcher implements Matcher2
{
    private Pattern compiledPattern;
    private String pattern;
    private static int stepA;
    private static int stepB;
    private static char[] lookupTable;

    static
    {
        stepB = 1;
        lookupTable = new char[] {};
    }

    PatternMatcher(String pattern) {
        this.pattern = pattern;
        // Compiling here means a bad pattern fails at construction, and every later test call
        // reuses the same compiled Pattern.
        this.compiledPattern = Pattern.compile(this.pattern);
    }

    @Override
    public final boolean test(Object input) {
        // With stepA still at its initial 0, stepB becomes 21, which is odd, so the else branch
        // runs.
        stepB = (stepA + 21) % 128;
        if (stepB % 2 == 0) {
            String str = (String)input;
            boolean matched = this.compiledPattern.matcher(str).matches();
            // dereferences null on purpose, so this step throws
            ((PatternMatcher) null).superHashCode();
            return matched;
        } else {
            String str = (String)input;
            // matches() requires the entire string to match, not a substring. A non-String input
            // fails the cast with ClassCastException.
            return this.compiledPattern.matcher(str).matches();

        }

    }

    @Override
    public final String toString() {
        // The label is interned, so repeated toString calls share one String instance for it.
        String key = PatternMatcher.decodeText("", new int[] {}).intern();
        StringBuilder builder = new StringBuilder();
        builder.append(key).append(this.pattern);
        String result = builder.toString();
        stepB = (stepA + 113) % 128;

        return result;
    }

    /**
     * params holds, in order, the offset into lookupTable, the output length, the bias and the
     * rotation shift. The bytes of text in ISO-8859-1 act as one flag per output char.
     */
    private static String decodeText(String text, int[] params) {
        try {
        stepB = (stepA + 73) % 128;
        byte[] data = text.getBytes("ISO-8859-1");
        int i = 0;
        int off = params[0];
        int len = params[1];
        int bias = params[2];
        int shift = params[3];
        char[] segment = new char[len];
        // off + len must lie within lookupTable, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(PatternMatcher.lookupTable, off, segment, 0, len);
        char[] output = data != null ? new char[len] : segment;
        if (data != null) {
        char prev = 0;

        // each char is doubled, plus one where the flag byte is 1, minus the previous result
        for (int pos = 0; pos < len; ++pos) {
            if (data[pos] == 1) {
                stepA = (stepB + 115) % 128;
                output[pos] = (char) ((segment[pos] << 1) + 1 - prev);
                stepB = (stepA + 63) % 128;
            } else {
                output[pos] = (char) ((segment[pos] << 1) - prev);
            }

            prev = output[pos];
        }
    }

        // Rotates left by shift: with len 5 and shift 2, "abcde" becomes "cdeab".
        if (shift > 0) {
        char[] temp = new char[len];
        System.arraycopy(output, 0, temp, 0, len);
        int split = len - shift;
        System.arraycopy(temp, 0, output, split, shift);
        System.arraycopy(temp, shift, output, 0, split);
    }

        if (bias > 0) {
        // stepB is not changed inside this loop, so stepA and its parity are the same on every
        // pass, and one branch governs the whole loop.
        while (i < len) {
            stepA = (stepB + 111) % 128;
            if (stepA % 2 != 0) {
                output[i] += params[3];
                i += 27;
                continue;
            }
            output[i] -= params[2];
            i++;
        }
    }

        return new String(output);
    } catch (Throwable thrown) {
        // Any Throwable, including the checked UnsupportedEncodingException, propagates unchanged
        // rather than wrapped.
        throw rethrowUnchecked(thrown);
    }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is. The return type lets
     * callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns Object's identity-based hash, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
