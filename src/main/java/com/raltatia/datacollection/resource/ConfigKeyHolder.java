package com.raltatia.datacollection.resource;

/**
 * Holds the key strings that EncodedConfig reads from its image.
 * Stand-in: the second decoding stage (decode) is missing from this tree; it returns its input
 * unchanged and decodes nothing.
 */
public final class ConfigKeyHolder {

    public String first;
    public String second;
    public String third;
    public String fourth;

    static String decode(String value) {
        return value;
    }
}
