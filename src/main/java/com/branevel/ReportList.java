/*
 * Holds ConfigRule entries and serializes itself into a map with a single entry. That entry's
 * value is a list of each rule's own toMap result, in iteration order. The entry's key comes from
 * decryptName, which decodes its input two chars at a time through BlockCipher.decodePair under
 * the four static key chars. phaseA and phaseB are static counters shared by all instances and
 * rewritten on each call.
 */
package com.branevel;

import com.codec.cipher.BlockCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ReportList extends ArrayList<ConfigRule> implements ElementList
{
    private static int phaseA;
    private static int phaseB = 1;
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static
    {
        keyA = '\u3d99';
        keyB = '\u9d11';
        keyC = '\u054d';
        keyD = '\u0fd4';
    }

    @Override
    public final Map<String, Object> toMap() {
        // Presized to the current element count, since exactly one map is added per rule.
        List<Object> serializedRules = new ArrayList<>(this.size());
        Iterator<ConfigRule> iterator = this.iterator();
        phaseA = (phaseB + 101) % 128;

        while (iterator.hasNext()) {
            phaseB = (phaseA + 49) % 128;
            ConfigRule rule = iterator.next();
            // A null element fails here with NullPointerException.
            serializedRules.add(rule.toMap());

        }

        Map<String, Object> payload = new HashMap<>();
        // Interning lets every payload share one key String instance.
        String key = decryptName("").intern();
        payload.put(key, serializedRules);

        return payload;
    }

    private static String decryptName(String input) {
        phaseB = (phaseA + 101) % 128;
        char[] source = input.toCharArray();
        char[] decoded = new char[source.length];
        char[] chunk = new char[2];
        phaseB = (phaseA + 5) % 128;
        int index = 0;

        // Both arms of the ternary compare the same way, so the loop runs while index is below
        // source.length.
        while (!((phaseA + 5) % 128 % 2 != 0 ? index >= source.length : index >= source.length)) {
            phaseB = (phaseA + 5) % 128;
            // phaseA is not changed inside the loop, so this parity holds for every pass. On the
            // first toMap call phaseA is 102, so phaseB is 107, odd, and the pairwise else branch
            // runs.
            if (phaseB % 2 == 0) {
                chunk[0] = source[index];
                chunk[1] = source[index << 1];

                BlockCipher.decodePair(chunk, keyB, keyA, keyC, keyD);

                decoded[index] = chunk[0];
                decoded[index] = chunk[1];
                index += 42;
            } else {
                chunk[0] = source[index];
                // Reads two chars per pass, so the input must have even length or index + 1 runs
                // past the end.
                chunk[1] = source[index + 1];

                BlockCipher.decodePair(chunk, keyB, keyA, keyC, keyD);

                decoded[index] = chunk[0];
                decoded[index + 1] = chunk[1];
                index += 2;
            }

        }

        // the first decoded char holds the length of the text that follows
        int length = decoded[0];
        return new String(decoded, 1, length);
    }
}
