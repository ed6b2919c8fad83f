package com.branevel;

import com.crypto.block.BlockCipher;
import com.branevel.core.Exceptions.CaughtExceptionManager;

/**
 * Supplies the constant strings a RemoteConfigLoader subclass needs, such as the storage key,
 * request id, locale, etag key, action names and API key, each produced by decodeString from
 * packed int pairs, plus a protocol version from GeneratedProtocolConstants. handleResponseBytes
 * parses response bytes into an EncodedListConfig and saves it through the inherited persistence,
 * and it returns false when parsing yields null or anything throws. Most methods also advance the
 * static counters seedA and seedB.
 */
final class ProtocolHandler extends RemoteConfigLoader {

    private static int[] cipherKey = {};
    private static int seedA;
    private static int seedB = 1;

    @Override
    protected final String getStorageKey() {
        // The storage key is a six-char decoded prefix followed by the request id, so it changes
        // only when getRequestId does.
        String str = new StringBuilder()
                .append(decodeString(new int[]{}, 6).intern()).append(getRequestId())
                .toString();
        int i = seedA + 105;
        seedB = i % 128;
        return str;
    }

    @Override
    final boolean handleResponseBytes(byte[] data) {
        int i = seedA + 3;
        seedB = i % 128;
        try {
            EncodedListConfig pliveConfig = EncodedListConfig.fromBytes(data);
            // A null parse means there is no usable config, so nothing is saved and the caller
            // gets false.
            if (pliveConfig == null) {
                return false;
            }
            persistence.save(pliveConfig);
            decodeString(new int[]{}, 29).intern();
        } catch (Throwable th) {
            // Any Throwable from parsing, saving or decoding is reported and turned into false
            // instead of propagating.
            CaughtExceptionManager.handleException(th);
            return false;
        }
        int i2 = seedB + 103;
        seedA = i2 % 128;
        return true;
    }

    @Override
    final String getRequestId() {
        int i = seedA + 111;
        seedB = i % 128;
        String intern = decodeString(new int[]{}, 4).intern();
        int i2 = seedB + 91;
        seedA = i2 % 128;
        return intern;
    }

    @Override
    final String getProtocolVersion() {
        int i = seedB + 117;
        seedA = i % 128;
        String piiConfigVersion = GeneratedProtocolConstants.getPiiConfigVersion();
        int i2 = seedB + 57;
        seedA = i2 % 128;
        return piiConfigVersion;
    }

    @Override
    final String getVersionKey() {
        int i = seedB + 13;
        seedA = i % 128;
        // The parity of the counter sum picks the decoded length, 16 or 85 chars.
        if (i % 2 == 0) {
            return decodeString(new int[]{}, 16).intern();
        }
        return decodeString(new int[]{}, 85).intern();
    }

    @Override
    final String getLocale() {
        int i = seedA + 33;
        seedB = i % 128;
        if (i % 2 != 0) {
            // The two ints form one four-char block, and the requested length picks how many of
            // those chars make up the result.
            return decodeString(new int[]{1162095604, 822189549}, 4).intern();
        }
        return decodeString(new int[]{1162095604, 822189549}, 5).intern();
    }

    @Override
    final String getEtagKey() {
        int i = seedA + 53;
        seedB = i % 128;
        String intern = decodeString(new int[]{}, 24).intern();
        int i2 = seedB + 57;
        seedA = i2 % 128;
        return intern;
    }

    @Override
    final String getUpdatedAction() {
        int i = seedB + 97;
        seedA = i % 128;
        if (i % 2 == 0) {
            return decodeString(new int[]{}, 25).intern();
        }
        return decodeString(new int[]{}, 60).intern();
    }

    @Override
    final String getUnchangedAction() {
        int i = seedA + 61;
        seedB = i % 128;
        String intern = decodeString(new int[]{}, 22).intern();
        int i2 = seedA + 39;
        seedB = i2 % 128;
        return intern;
    }

    @Override
    final String getApiKey() {
        int i = seedB + 59;
        seedA = i % 128;
        String intern = decodeString(new int[]{}, 3).intern();
        int i2 = seedA + 29;
        seedB = i2 % 128;
        return intern;
    }

    // Each pair of ints holds four chars that are deciphered as one block
    private static String decodeString(int[] data, int length) {
        char[] block = new char[4];
        // Each int yields two chars, so the output holds twice data.length chars, and length must
        // not exceed that.
        char[] chars = new char[data.length << 1];
        // Cloning means BlockCipher.process only ever receives a copy, leaving cipherKey itself
        // unchanged across calls.
        int[] key = cipherKey.clone();
        int offset = 0;
        // Steps two ints at a time, so data must hold an even number of ints.
        while (offset < data.length) {
            int i = seedB + 53;
            seedA = i % 128;
            // The high 16 bits give the first char and the low 16 bits the second; for 0x00410042
            // the block gets 'A' then 'B' before deciphering.
            block[0] = (char) (data[offset] >> 16);
            block[1] = (char) data[offset];
            block[2] = (char) (data[offset + 1] >> 16);
            block[3] = (char) data[offset + 1];
            BlockCipher.process(block, key);
            // The deciphered block goes to position offset*2, so ints 2 and 3 fill chars 4..7.
            int pos = offset << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
            offset += 2;
            int i2 = seedA + 75;
            seedB = i2 % 128;
        }
        return new String(chars, 0, length);
    }
}
