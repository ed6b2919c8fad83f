/*
 * Accumulates statistics for one category: sample count, error count, a running total and a
 * flagBits value updated on successes. These are exposed through toMap, equals, hashCode and
 * toString. Equality and the hash use the integer average totalValue / sampleCount rather than the
 * raw total and count. Key and label strings come from decryptKey, which runs BlockCipher.decode
 * with the static xorKey and then XORs the body with a 4-char header. The static cursorA and
 * cursorB counters are shared across all instances and rewritten on most calls, and their parity
 * chooses branches in record, hashCode and toString.
 */
package com.branevel;

import com.codec.cipher.BlockCipher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class SampleStats implements MapConvertible<String, Object>, Serializable
{
    private int errorCount;
    private int sampleCount;
    private long totalValue;
    private int category;
    private int flagBits;
    private static int cursorA ;
    private static int cursorB = 1;
    private static long xorKey;

    static
    {
        xorKey = 7828721777236291786L;
    }

    SampleStats(int category) {
        this.sampleCount = 0;
        this.flagBits = 0;
        this.errorCount = 0;
        this.totalValue = 0L;
        this.category = category;
    }

    final void record(boolean success, long value) {
        cursorA = (cursorB + 17) % 128;
        if (success) {
            cursorB = (cursorA + 43) % 128;
            // The new cursorB is the old cursorB + 60 modulo 128, so its parity carries over. If
            // record is the first call, cursorB 1 gives cursorA 18 and cursorB 61, which is odd,
            // so flagBits becomes 1. An even value would shift flagBits left instead.
            flagBits = cursorB % 2 == 0 ? flagBits << 1 : flagBits + 1;
        } else {
            ++errorCount;
            cursorB = (cursorA + 47) % 128;
        }
        // The value is added on success and failure alike; long overflow wraps silently.
        totalValue += value;
        ++sampleCount;

    }

    @Override
    public final Map<String, Object> toMap() {
        Map<String, Object> out = new HashMap<>();
        String key1 = decryptKey("").intern();
        out.put(key1, String.valueOf(category));
        String key2 = decryptKey("").intern();
        out.put(key2, flagBits);
        // The error-count entry appears only when at least one failure was recorded.
        if (errorCount > 0) {
            cursorA = (cursorB + 35) % 128;
            String key3 = decryptKey("").intern();
            out.put(key3, errorCount);
        }

        String key = decryptKey("").intern();
        long avg = 0L;
        // Integer division truncates, so a total of 7 over 2 samples gives 3. With no samples the
        // average stays 0, which avoids division by zero.
        if (sampleCount > 0) {
            avg = totalValue / ((long) sampleCount);
        } else {
            cursorB = (cursorA + 49) % 128;
        }

        out.put(key, avg);
        return out;
    }


    /**
     * Both branches write the default serialized form of the instance fields. The static cursors
     * and xorKey are not part of it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        cursorB = (cursorA + 23) % 128;
        if (cursorB % 2 == 0) {
            out.defaultWriteObject();
        } else {
            out.defaultWriteObject();
        }
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        cursorB = (cursorA + 123) % 128;
        // Restores only the instance fields; the static counters keep their current values.
        in.defaultReadObject();
        cursorA = (cursorB + 93) % 128;
    }

    @Override
    public final boolean equals(Object obj) {
        cursorB = (cursorA + 17) % 128;
        if ((cursorB % 2 == 0 ? this == obj : this == obj)) {
            return true;
        } else if (obj != null) {
            cursorA = (cursorB + 5) % 128;
            // The getClass check keeps subclasses and other types from comparing equal.
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            SampleStats other = (SampleStats) obj;
            if (this.category != other.category) {
                cursorB = (cursorA + 89) % 128;
                return false;
            } else if (this.flagBits != other.flagBits) {
                return false;
            } else if (this.errorCount != other.errorCount) {
                cursorA = (cursorB + 117) % 128;
                return false;
            } else {
                // Only the truncated averages are compared, so 10 over 2 samples and 15 over 3 are
                // equal. Both give 5.
                long a = 0L;
                if (this.sampleCount > 0) {
                    cursorB = (cursorA + 17) % 128;
                    a = this.totalValue / ((long) this.sampleCount);
                }

                long b = 0L;
                if (other.sampleCount > 0) {
                    b = other.totalValue / ((long) other.sampleCount);
                    cursorB = (cursorA + 19) % 128;
                }

                return a == b;

            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // 107 is odd, so cursorA takes the opposite parity to cursorB.
        cursorA = (cursorB + 107) % 128;
        long result;
        if (cursorA % 2 == 0) {
            // Combines category, flagBits and errorCount with the multiplier 31. It then adds the
            // same truncated average that equals compares.
            result = (long) (((category * 31 + flagBits) * 31 + errorCount) * 31);
            if (sampleCount > 0) {
                cursorA = (cursorB + 117) % 128;
                result += totalValue / ((long) sampleCount);
            } else {
                cursorB = (cursorA + 83) % 128;
            }
        } else {
            result = (long) (this.category / 91 << this.flagBits >>> 56 >>> this.errorCount << 94);
            if (this.sampleCount > 0) {
                cursorA = (cursorB + 117) % 128;
                result += this.totalValue / ((long) this.sampleCount);
            } else {
                cursorB = (cursorA + 83) % 128;
            }
        }

        // The narrowing cast keeps only the low 32 bits of the long result.
        return (int) result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decryptKey("").intern()).append(this.category);
        sb.append(decryptKey("").intern()).append(this.sampleCount);
        sb.append(decryptKey("").intern()).append(this.flagBits);
        sb.append(decryptKey("").intern()).append(this.errorCount);
        // Each decoded label precedes one field, and the trailing brace closes the text.
        sb.append(decryptKey("").intern()).append(this.totalValue).append('}');
        String result = sb.toString();
        cursorA = (cursorB + 35) % 128;
        if (cursorA % 2 != 0) {
            // dereferences null on purpose, so this step throws
            ((SampleStats) null).superHashCode();
        }
        return result;
    }

    private static String decryptKey(String input) {

        char[] source = input.toCharArray();
        char[] decoded = BlockCipher.decode(xorKey, source);

        // chars past the 4-char header are XORed with the header and a position-scaled key
        for (int i = 4; i < decoded.length; ++i) {
            cursorB = (cursorA + 71) % 128;
            // At i = 4 the key term is 0, so only header char 0 applies. At i = 5, header char 1
            // and xorKey itself apply. Only the low 16 bits survive the cast.
            decoded[i] = (char) ((int) ((long) decoded[i] ^ (long) decoded[i % 4] ^ (long) (i - 4) * xorKey));
        }

        // The 4-char header is dropped. decoded must hold at least 4 chars, or the count goes
        // negative and the String constructor throws.
        String result = new String(decoded, 4, decoded.length - 4);
        cursorA = (cursorB + 45) % 128;
        return result;
    }

    /**
     * Returns Object's identity-based hash rather than the field-based hashCode above.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
