package com.branevel;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Splits one byte array into ciphertext, key and IV, reading key and IV backwards from the end,
 * and decrypts the ciphertext with a Cipher whose transformation, class and method names come from
 * decodeString. Each stage has its own try block that reports the exception to ExceptionManager
 * under SDKSection.DC and returns null, so the caller sees null for any stage failure. The cipher
 * lookup, the IV spec and the final call on the cipher go through reflection, and wrapped
 * exceptions are unwrapped to their cause before reporting. Anything that escapes the stage
 * handlers leaves unchecked through rethrow.
 */
final class Decryptor {

    private static int seedA;
    private static int seedB = 1;
    private static char[] keyChars = {};
    private static long keyMask = -5600951957520825475L;

    private final ILogger logger = new Logger(getClass().getSimpleName());

    static {
        int i = seedA + 11;
        seedB = i % 128;
    }

    // Input layout: encrypted data, then the key bytes, then the IV bytes
    static byte[] decrypt(byte[] data, int keyLengthBytes, int ivLengthBytes) {
        try {
            String transformation;
            try {
                transformation = decodeString('\u8fc9', 20, 0).intern();
            } catch (Exception e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                return null;
            }
            int i = seedA + 103;
            seedB = i % 128;
            // Get cipher instance
            Cipher cipher;
            try {
                try {
                    cipher = (Cipher) Class.forName(decodeString('\0', 19, 20).intern()).getMethod(decodeString('\0', 11, 39).intern(), String.class).invoke(null, transformation);
                } catch (Throwable th) {
                    // Reflection wraps failures from the invoked method, so the cause is rethrown
                    // to report the real error; a Throwable with no cause is rethrown as it is.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            } catch (Exception e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                return null;
            }
            // Create parameter spec from the IV at the end of data
            AlgorithmParameterSpec parameterSpec;
            try {
                byte[] ivBytes = new byte[ivLengthBytes];
                // The IV is the last ivLengthBytes bytes; for a 48-byte input with a 16-byte key
                // and a 16-byte IV, bytes 32..47 form the IV.
                System.arraycopy(data, data.length - ivLengthBytes, ivBytes, 0, ivLengthBytes);
                try {
                    // Builds the parameter spec by calling a one-argument byte[] constructor of
                    // the class named by the decoded string.
                    parameterSpec = (AlgorithmParameterSpec) Class.forName(decodeString('\0', 33, 96).intern()).getDeclaredConstructor(byte[].class).newInstance(ivBytes);
                } catch (Throwable th2) {
                    Throwable cause2 = th2.getCause();
                    if (cause2 != null) {
                        throw cause2;
                    }
                    throw th2;
                }
            } catch (Exception e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                return null;
            }
            // Get key from data
            SecretKeySpec secretKey;
            try {
                byte[] keyBytes = new byte[keyLengthBytes];
                // The key lies just before the IV, bytes 16..31 in the 48-byte example; an input
                // shorter than key plus IV, or a negative length, throws here and yields null.
                System.arraycopy(data, data.length - ivLengthBytes - keyLengthBytes, keyBytes, 0, keyLengthBytes);
                secretKey = new SecretKeySpec(keyBytes, decodeString('\ua107', 3, 145).intern());
            } catch (Exception e2) {
                ExceptionManager.handleCaughtException(e2, SDKSection.DC.getValue());
                return null;
            }
            // Get data to decrypt from data
            byte[] encryptedDataBytes;
            try {
                // Everything before the key and IV is ciphertext, bytes 0..15 in the example; init
                // must come after key and spec are built because both are passed to it.
                encryptedDataBytes = new byte[data.length - ivLengthBytes - keyLengthBytes];
                System.arraycopy(data, 0, encryptedDataBytes, 0, data.length - ivLengthBytes - keyLengthBytes);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            } catch (Exception e3) {
                ExceptionManager.handleCaughtException(e3, SDKSection.DC.getValue());
                return null;
            }
            int i2 = seedB + 75;
            seedA = i2 % 128;
            // Return decrypted data
            try {
                try {
                    // Reuses the class name decoded at offset 20 for the cipher lookup and invokes
                    // a decoded byte[] method on the cipher, returning its byte[] result as the
                    // plaintext.
                    return (byte[]) Class.forName(decodeString('\0', 19, 20).intern()).getMethod(decodeString('\0', 7, 154).intern(), byte[].class).invoke(cipher, encryptedDataBytes);
                } catch (Throwable th3) {
                    Throwable cause3 = th3.getCause();
                    if (cause3 != null) {
                        throw cause3;
                    }
                    throw th3;
                }
            } catch (Exception e4) {
                ExceptionManager.handleCaughtException(e4, SDKSection.DC.getValue());
                return null;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds length chars from keyChars starting at offset; the counter parity chooses the step,
     * and the XOR step takes the entry at offset+i XORed with i times keyMask and with key.
     */
    private static String decodeString(char key, int length, int offset) {
        int o = seedB + 113;
        seedA = o % 128;
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            int i2 = seedA + 25;
            seedB = i2 % 128;
            if (i2 % 2 == 0) {
                result[i] = (char) (int) ((keyChars[offset >> i] | i - keyMask) * key);
                i += 62;
                continue;
            }
            result[i] = (char) (int) (keyChars[offset + i] ^ i * keyMask ^ key);
            i++;
        }
        return new String(result);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
