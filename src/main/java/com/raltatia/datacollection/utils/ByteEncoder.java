package com.raltatia.datacollection.utils;

/**
 * Hex text of bytes, with a separator between bytes.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
