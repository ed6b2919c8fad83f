/*
 * Compresses and decompresses byte arrays and strings with the java.util.zip streams. All work
 * goes through two core methods, compress(byte[], Class) and decompress(byte[], Class). Each
 * builds the requested stream type reflectively, through its one-argument constructor, around an
 * in-memory buffer. The string overloads convert text to bytes first. The convenience wrappers
 * pick either the DeflaterOutputStream and InflaterInputStream pair or the GZIP pair, catch any
 * Exception and return null. Null input gives null on every path. Every method also steps the
 * shared static counters rollingOffset and rollingIndex modulo 128.
 */
package com.branevel.core.util;

import com.branevel.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionLibrary {

    /**
     * Size of each chunk read while decompressing; it does not limit the size of the output.
     */
    private static final int BUF_SIZE = 4096;
    // Rolling counters updated on every call
    private static int rollingOffset;
    private static int rollingIndex = 1;
    private static byte decodeTable[] = (new byte[] {});
    private static int decodeSalt = -951951036;
    private static int decodeShift = 101;
    private static int decodeBase = 2146244149;

    static {
        new Logger();
        int step = rollingOffset + 37;
        rollingIndex = step % 128;
    }

    /**
     * Encodes the string with the charset whose name decodeText returns, then delegates to the
     * byte[] overload with the same stream type.
     */
    public static byte[] compress(String str, Class<? extends OutputStream> deflaterType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        int step = rollingOffset + 69;
        rollingIndex = step % 128;
        if (step % 2 == 0) {
            ((CompressionLibrary) null).superHashCode();
            if (str != null) {
                return compress(str.getBytes(decodeText((short)-66, -2146244064, 951951036, (byte)-108).intern()), deflaterType);
            }
        } else if (str != null) {
            return compress(str.getBytes(decodeText((short)-66, -2146244064, 951951036, (byte)-108).intern()), deflaterType);
        }
        // Only a null string reaches this point, and it gives null.
        int nextStep = rollingOffset + 19;
        rollingIndex = nextStep % 128;
        return null;
    }

    public static byte[] compress(byte[] data, Class<? extends OutputStream> deflaterType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        int step = rollingIndex + 73;
        rollingOffset = step % 128;

        // Null data returns before any stream is created, so deflaterType is not checked in that
        // case.
        if (data == null) {
            int nextStep = rollingOffset + 101;
            rollingIndex = nextStep % 128;
            if (nextStep % 2 != 0) {
                return null;
            }
            ((CompressionLibrary) null).superHashCode();
            return null;
        }
        ByteArrayOutputStream bjos = new ByteArrayOutputStream();
        // The stream class must declare a constructor taking a single OutputStream;
        // DeflaterOutputStream and GZIPOutputStream both do, and any other class without one
        // throws NoSuchMethodException.
        Constructor<? extends OutputStream> constructor = deflaterType.getDeclaredConstructor(OutputStream.class);
        OutputStream stream = constructor.newInstance(bjos);
        // The stream is closed in finally because closing a DeflaterOutputStream finishes the
        // compressed data and writes its trailer; reading bjos before close would give incomplete
        // output.
        try {
            stream.write(data);
            stream.flush();
        } finally {
            stream.close();
        }
        // bjos is an in-memory buffer, so it holds the finished bytes once the wrapping stream is
        // closed.
        return bjos.toByteArray();
    }

    public static byte[] compress(String str) {
        int step = rollingIndex + 123;
        rollingOffset = step % 128;

        byte[] zipped;
        try {
            // Produces zlib-format output. A null string ends up as null here, and so does any
            // failure.
            zipped = compress(str, DeflaterOutputStream.class);
        } catch (Exception ex) {
            // The caught exception is dropped and null is returned, so callers cannot tell a
            // failure from null input.
            decodeText((short)-122, -2146244050, 951951041, (byte)-105).intern();
            return null;
        }
        int nextStep = rollingIndex + 67;
        rollingOffset = nextStep % 128;
        return zipped;
    }

    public static byte[] compress(byte[] data) {
        int step = rollingOffset + 93;
        rollingIndex = step % 128;

        byte[] zipped;
        try {
            zipped = compress(data, DeflaterOutputStream.class);
        } catch (Exception ex) {
            decodeText((short)-122, -2146244050, 951951041, (byte)-105).intern();
            return null;
        }
        int nextStep = rollingIndex + 81;
        rollingOffset = nextStep % 128;
        if (nextStep % 2 == 0) {
            return zipped;
        }
        ((CompressionLibrary) null).superHashCode();
        return zipped;
    }

    public static byte[] compressGzip(String str) {
        int step = rollingIndex + 25;
        rollingOffset = step % 128;

        byte[] zipped;
        try {
            // Same as compress(String) but with GZIP framing; the result can only be read back
            // through decompressGzip or decompressGzipToByteArray.
            zipped = compress(str, GZIPOutputStream.class);
        } catch (Exception ex) {
            decodeText((short)-5, -2146244050, 951951051, (byte)-42).intern();
            return null;
        }
        int nextStep = rollingIndex + 53;
        rollingOffset = nextStep % 128;
        return zipped;
    }

    public static byte[] compressGzip(byte[] data) {
        int step = rollingIndex + 61;
        rollingOffset = step % 128;

        byte[] zipped;
        try {
            zipped = compress(data, GZIPOutputStream.class);
        } catch (Exception ex) {
            decodeText((short)-5, -2146244050, 951951051, (byte)-42).intern();
            return null;
        }
        int nextStep = rollingOffset + 101;
        rollingIndex = nextStep % 128;
        return zipped;
    }

    /**
     * Mirrors compress(byte[], Class): the inflaterType must declare a constructor taking one
     * InputStream, and it wraps a ByteArrayInputStream over data.
     */
    public static byte[] decompress(byte[] data, Class<? extends InputStream> inflaterType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            Constructor<? extends InputStream> constructor = inflaterType.getDeclaredConstructor(InputStream.class);
            InputStream in = constructor.newInstance(bais);
            // The initial capacity of data.length is only a first guess; the buffer grows as
            // decompressed output is usually larger.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
            byte[] buffer = new byte[BUF_SIZE];
            int read = 0;
            try {
                // Reads until the stream returns -1, copying each chunk of up to BUF_SIZE bytes
                // into out.
                while (true) {
                    read = in.read(buffer);
                    if (read != -1) {
                        int step = rollingIndex + 39;
                        rollingOffset = step % 128;
                        if (step % 2 != 0) {
                            out.write(buffer, 1, read);
                        } else {
                            out.write(buffer, 0, read);
                        }
                    } else {
                        break;
                    }
                }
                out.flush();
            } finally {
                // Only the input chain needs closing; out lives in memory.
                in.close();
            }
            return out.toByteArray();
        } else {
            int step = rollingOffset + 117;
            rollingIndex = step % 128;
            return null;
        }
    }

    /**
     * Expects zlib data as produced by compress; malformed input makes the stream throw, and that
     * is caught to give null.
     */
    public static String decompress(byte[] zipped) {
        String result;
        try {
            byte[] data = decompress(zipped, InflaterInputStream.class);
            // The charset name comes from a decodeText call with the same arguments as the one in
            // compress(String).
            result = new String(data, decodeText((short)-66, -2146244064, 951951036, (byte)-108).intern());
        } catch (Exception ex) {
            decodeText((short)-98, -2146244049, 951951065, (byte)-67).intern();
            return null;
        }
        int step = rollingIndex + 7;
        rollingOffset = step % 128;
        if (step % 2 == 0) {
            return result;
        }
        ((CompressionLibrary) null).superHashCode();
        return result;
    }

    /**
     * Expects GZIP data; a null input makes decompress return null, then the String constructor
     * fails, and the catch turns that into null.
     */
    public static String decompressGzip(byte[] gzipped) {
        String result;
        try {
            byte[] data = decompress(gzipped, GZIPInputStream.class);
            result = new String(data, decodeText((short)-66, -2146244064, 951951036, (byte)-108).intern());
        } catch (Exception ex) {
            decodeText((short)-77, -2146244049, 951951077, (byte)105).intern();
            return null;
        }
        int step = rollingIndex + 105;
        rollingOffset = step % 128;
        if (step % 2 != 0) {
            ((CompressionLibrary) null).superHashCode();
        }
        return result;
    }

    /**
     * Same GZIP path as decompressGzip but returns the raw bytes without converting them to text.
     */
    public static byte[] decompressGzipToByteArray(byte[] gzipped) {
        int step = rollingIndex + 23;
        rollingOffset = step % 128;

        byte[] result;
        try {
            result = decompress(gzipped, GZIPInputStream.class);
        } catch (Exception ex) {
            decodeText((short)-1, -2146244049, 951951093, (byte)28).intern();
            return null;
        }
        int nextStep = rollingIndex + 53;
        rollingOffset = nextStep % 128;

        return result;
    }

    /**
     * Zlib counterpart of decompressGzipToByteArray, returning the inflated bytes or null on null
     * input or any failure.
     */
    public static byte[] decompressToByteArray(byte[] zipped) {
        int step = rollingIndex + 61;
        rollingOffset = step % 128;

        byte[] result;
        try {
            result = decompress(zipped, InflaterInputStream.class);
        } catch (Exception e) {
            decodeText((short)-59, -2146244049, 951951120, (byte)73).intern();
            return null;
        }
        int nextStep = rollingIndex + 111;
        rollingOffset = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((CompressionLibrary) null).superHashCode();
        }
        return result;
    }

    // Decodes an obfuscated string from the decode table and the given keys
    private static String decodeText(short key1, int key2, int key3, byte key4) {
        StringBuilder src = new StringBuilder();
        // With decodeShift at 101, this gives 101 - 102 = -1, which sets diff to 1; kcount is then
        // replaced by a length read from decodeTable.
        int kcount = decodeShift - 102;
        int diff;
        if (kcount == -1) {
            diff = 1;
        } else {
            diff = 0;
        }
        if (diff != 0) {
            int step = rollingIndex + 67;
            rollingOffset = step % 128;
            if (decodeTable != null) {
                int tableStep = rollingIndex + 51;
                rollingOffset = tableStep % 128;
                kcount = (byte) (tableStep % 2 != 0
                        ? decodeTable[decodeSalt * key3] << decodeShift
                        : decodeTable[decodeSalt + key3] + decodeShift);
            } else {
                kcount = (short) (((short[]) null)[decodeSalt + key3] + decodeShift);
            }
        }
        // A length of zero or less returns an empty string.
        if (kcount > 0) {
            int lengthStep = rollingOffset + 107;
            rollingIndex = lengthStep % 128;
            int tmpdiff = key3 + kcount - 2 + decodeSalt;
            int extra;
            if (diff != 0) {
                int extraStep = rollingOffset + 61;
                rollingIndex = extraStep % 128;
                if (extraStep % 2 != 0) {
                    extra = 1;
                } else {
                    extra = 0;
                }
            } else {
                extra = 0;
            }
            int j = tmpdiff + extra;
            // The first character is the low 16 bits of key2 + decodeBase, with int overflow
            // wrapping.
            char index = (char) (key2 + decodeBase);
            src.append(index);
            for (int i = 1; i < kcount; i++) {
                int charStep = rollingIndex + 45;
                rollingOffset = charStep % 128;
                if (decodeTable != null) {
                    // Each next character is the previous one plus (decodeTable[j] + key1) cast to
                    // byte and XORed with key4, so the characters form a running sum while j walks
                    // backward through the table.
                    index += (byte) (decodeTable[j] + key1) ^ key4;
                    j--;
                } else {
                    index += (short) (((short[]) null)[j] + key1) ^ key4;
                    j--;
                }
                src.append(index);
                int nextStep = rollingOffset + 111;
                rollingIndex = nextStep % 128;
            }
        }
        return src.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (E) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
